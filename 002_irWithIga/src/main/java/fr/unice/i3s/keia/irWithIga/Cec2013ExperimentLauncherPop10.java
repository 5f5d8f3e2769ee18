/*
 * Runs a batch of ECJ evolutionary experiments on CEC 2013 benchmark functions, one function at a
 * time. main parses the command line into the static fields and builds a shared base argument
 * list. For each selected function it appends ECJ parameter overrides for population size,
 * generation count, gene bounds and optimum fitness. Each resulting argument array goes to launch,
 * which starts a thread running ECJ's job loop, and main joins that thread before moving on, so
 * functions never run concurrently. After the last function, Cec2013Statistics.printToFile writes
 * to the output file and the JVM exits.
 */
package fr.unice.i3s.keia.irWithIga;

import cec2013.CEC2013;
import cec2013.ClosedInterval;
import cec2013.Func;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.internal.Lists;

import ec.EvolutionState;
import ec.Evolve;
import ec.util.Output;
import ec.util.ParameterDatabase;

import fr.unice.i3s.keia.irWithIga.statistics.Cec2013Statistics;

import java.util.ArrayList;
import java.util.List;

public class Cec2013ExperimentLauncherPop10 {

    @Parameter(names = { "-o" }, description = "output file")
    private static String outputFile = "2014_12_19_nsga2mm_cec2013_Vincent_3D_maxim_1e-3.csv";

    @Parameter(names = { "-p" }, description = "parameters file")
    private static String paramsFile = "\\Users\\root\\Dev\\NSGAII\\params\\algorithms\\nsga2_cec2013.params";

    /**
     * -f may be repeated, and each value is a zero-based index into CEC2013.getFunctions(); if
     * none is given, main fills the list with every index.
     */
    @Parameter(names = { "-f" }, description = "Functions in the competition to use")
	private static List<Integer> functions = Lists.newArrayList();

	/**
	 * Base ECJ arguments shared by every function; main clones this list per function so the
	 * overrides added for one function never carry into the next.
	 */
	private static ArrayList<String> argv = new ArrayList<String>();

    public static void main( String[] argsv) {

        Cec2013ExperimentLauncherPop10 launcher = new Cec2013ExperimentLauncherPop10();
        // Parses argsv into the annotated static fields; any option not given keeps the default
        // above.
        new JCommander(launcher, argsv);

        CEC2013 comp = new CEC2013();

        if (functions.isEmpty()) {
            for (int i = 0; i < comp.getFunctions().size(); i++)
                functions.add(i);
        }

		// ECJ reads the parameter file named after -file and applies each following -p key=value
		// as an override; jobs=50 makes launch run 50 independent jobs per function.
		argv.add("-file");
        argv.add(paramsFile);
        argv.add("-p");
        argv.add("jobs=50");


        for (int i = 0; i < functions.size(); i++) {

            int currentFunction = functions.get(i);

            CEC2013 cec = new CEC2013();
            Func f = cec.getFunctions().get(currentFunction);
            // Population grows with dimension, e.g. a 2-D function gets 2 * 100 * 10 = 2000
            // individuals.
            long popsize = f.getDimension() * 100 * 10;
            // The static CEC2013 lookups are one-based while the list index is zero-based, hence
            // the +1; generations are the evaluation budget divided by the population size with
            // truncating long division, e.g. a budget of 200000 over 2000 individuals gives 100.
            long numGen = CEC2013.getMaxfes(currentFunction + 1) / popsize;
            List<ClosedInterval.Double> bounds = f.getBounds();
            double maxFit=CEC2013.getFitnessGoptima(currentFunction+1);

            ArrayList<String> arguments =
                    (ArrayList<String>)argv.clone();

            arguments.add("-p");
            // The same zero-based index selects the function for both the statistics child and the
            // evaluated objective.
            arguments.add("stat.child.0.function=" + currentFunction);
            arguments.add("-p");
            arguments.add("eval.problem.objective.0.function=" + currentFunction);
            arguments.add("-p");
            arguments.add("generations=" + numGen);
            arguments.add("-p");
            arguments.add("pop.subpop.0.size=" + popsize);
            arguments.add("-p");
            arguments.add("pop.default-subpop.size=" + popsize);
            arguments.add("-p");
            arguments.add("vector.species.genome-size=" + f.getDimension());
            // Each dimension's bounds go under both the subpopulation species keys and the default
            // vector.species keys, so whichever key ECJ consults finds the same range.
            for (int d = 0; d < bounds.size(); d++) {
                arguments.add("-p");
                arguments.add("pop.subpop.0.species.min-gene." + d + "=" + bounds.get(d).lower);
                arguments.add("-p");
                arguments.add("pop.subpop.0.species.max-gene." + d + "=" + bounds.get(d).upper);
                arguments.add("-p");
                arguments.add("vector.species.min-gene." + d + "=" + bounds.get(d).lower);
                arguments.add("-p");
                arguments.add("vector.species.max-gene." + d + "=" + bounds.get(d).upper);
            }
            arguments.add("-p");
            // Sets the maximum fitness of objective 0 to the known global optimum's fitness for
            // this function.
            arguments.add("multi.fitness.max.0=" + maxFit);
            
            try {
                // Joining at once makes the loop sequential; if interrupted, the stack trace is
                // printed and the next function still starts.
                Cec2013ExperimentLauncherPop10.launch(arguments.toArray(new String[0])).join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Cec2013Statistics.printToFile(outputFile);

        // Ends the JVM explicitly once the statistics file has been written.
        System.exit(0);
    }


    /**
     * Runs ECJ's job loop inside a new thread and returns that thread already started; callers
     * decide whether to wait on it.
     */
    public static Thread launch(final String[] arguments) {
		Thread t = new Thread() {
            @Override
            public void run() {
                String[] args = arguments;
                // When the arguments name a checkpoint, ECJ restores that state; otherwise this is
                // null and a fresh run begins.
                EvolutionState state = Evolve.possiblyRestoreFromCheckpoint(args);
                int currentJob;
                if (state != null) {
                    // we have restored from a checkpoint
                    currentJob = 0;
                    try {
                        if (state.runtimeArguments == null)
                            Output.initialError("Checkpoint completed from job started by foreign program (probably GUI).  Exiting...");
                        args = state.runtimeArguments;
                        // A restored run first finishes the checkpointed job with the arguments
                        // stored in it, then the loop below continues from the following job.
                        currentJob = (Integer) state.job[0] + 1;
                    } catch (Exception e) {
                        Output
                                .initialError("EvolutionState's jobs variable is not set up properly.  Exiting...");
                    }

                    // ask the checkpointed evolutionstate to continue producing
                    state.run(EvolutionState.C_STARTED_FROM_CHECKPOINT);
                    Evolve.cleanup(state);
                }
                else {
                    currentJob = 0;
                }

                ParameterDatabase parameters = Evolve.loadParameterDatabase(args);

                // On a fresh start the first job may come from the current-job parameter; a
                // resumed run already holds an index of at least 1 and skips this.
                if (currentJob == 0) {
                    currentJob = parameters.getIntWithDefault(
                            new ec.util.Parameter("current-job"),
                            null, 0);
                }
                if (currentJob < 0)
                    Output
                            .initialError("The 'current-job' parameter must be >= 0 (or not exist, which defaults to 0)");

                int numJobs = parameters.getIntWithDefault(
                        new ec.util.Parameter("jobs"), null,
                        1);
                if (numJobs < 1)
                    Output
                            .initialError("The 'jobs' parameter must be >= 1 (or not exist, which defaults to 1)");

                // Only the first pass reuses the database loaded above; it is set to null after
                // each job's cleanup, so later jobs reload it from args.
                for (int job = currentJob; job < numJobs; job++) {
                    if (parameters == null)
                        parameters = Evolve.loadParameterDatabase(args);
                    state = Evolve.initialize(parameters, job);
                    state.output.systemMessage("Job: " + job);
                    // Storing the job index and arguments on the state lets a checkpoint taken
                    // during this job resume at the next one.
                    state.job = new Object[1];
                    state.job[0] = new Integer(job);
                    state.runtimeArguments = args;
                    // label the statistics file, if any
                    if (numJobs > 1) {
                        // With several jobs, each gets its own prefix on output and checkpoint
                        // files, e.g. job 3 uses job.3., so runs under the same name stay apart.
                        String jobFilePrefix = "job." + job + ".";
                        state.output.setFilePrefix(jobFilePrefix);
                        // also add a jobs-prefix on the checkpoint files so we don't
                        // stomp on one another
                        state.checkpointPrefix = jobFilePrefix + state.checkpointPrefix;
                    }

                    try {
                        state.getClass();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // run the job
                    state.run(EvolutionState.C_STARTED_FRESH);
                    Evolve.cleanup(state);
                    parameters = null;
                }
            }
        };


        t.start();
        return t;
    }

}
