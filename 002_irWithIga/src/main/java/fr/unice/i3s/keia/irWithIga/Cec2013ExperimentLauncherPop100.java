/*
 * Runs ECJ evolutionary experiments on the CEC 2013 benchmark functions in sequence, one at a
 * time. main reads the options into static fields, prepares common arguments, and derives
 * per-function overrides for population, generations, gene ranges and optimum fitness. Each
 * resulting argument array is passed to launch, whose thread executes ECJ's job loop, and main
 * waits for that thread before the next function. Once every function is done,
 * Cec2013Statistics.printToFile writes to the output file and the process exits.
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

public class Cec2013ExperimentLauncherPop100 {

    @Parameter(names = { "-o" }, description = "output file")
    private static String outputFile = "2014_12_19_nsga2mm_cec2013_Vincent_3D_maxim_1e-3.csv";

    @Parameter(names = { "-p" }, description = "parameters file")
    private static String paramsFile = "\\Users\\root\\Dev\\NSGAII\\params\\algorithms\\nsga2_cec2013.params";

    /**
     * Repeatable option holding zero-based indices into CEC2013.getFunctions(); when left empty,
     * main adds every index.
     */
    @Parameter(names = { "-f" }, description = "Functions in the competition to use")
	private static List<Integer> functions = Lists.newArrayList();

	/**
	 * Common ECJ arguments; each function works on its own clone, so per-function overrides stay
	 * isolated.
	 */
	private static ArrayList<String> argv = new ArrayList<String>();

    public static void main( String[] argsv) {

        Cec2013ExperimentLauncherPop100 launcher = new Cec2013ExperimentLauncherPop100();
        // Fills the annotated static fields from argsv, leaving defaults for options not supplied.
        new JCommander(launcher, argsv);

        CEC2013 comp = new CEC2013();

        if (functions.isEmpty()) {
            for (int i = 0; i < comp.getFunctions().size(); i++)
                functions.add(i);
        }

		// -file names the ECJ parameter file and each -p key=value overrides one entry; jobs=50
		// asks for 50 independent runs of every function.
		argv.add("-file");
        argv.add(paramsFile);
        argv.add("-p");
        argv.add("jobs=50");


        for (int i = 0; i < functions.size(); i++) {

            int currentFunction = functions.get(i);

            CEC2013 cec = new CEC2013();
            Func f = cec.getFunctions().get(currentFunction);
            // Population is tied to dimension, e.g. a 2-D function gets 2 * 100 * 100 = 20000
            // individuals.
            long popsize = f.getDimension() * 100 * 100;
            // CEC2013's static lookups take one-based numbers, hence currentFunction + 1; the
            // generation count is the evaluation budget divided by the population with truncation,
            // e.g. 200000 / 20000 = 10.
            long numGen = CEC2013.getMaxfes(currentFunction + 1) / popsize;
            List<ClosedInterval.Double> bounds = f.getBounds();
            double maxFit=CEC2013.getFitnessGoptima(currentFunction+1);

            ArrayList<String> arguments =
                    (ArrayList<String>)argv.clone();

            arguments.add("-p");
            // Statistics child and evaluated objective are both pointed at the same zero-based
            // function index.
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
            // Every dimension's lower and upper bound is set under both the subpopulation species
            // keys and the default vector.species keys, keeping the two consistent.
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
            // Uses the function's known global optimum fitness as the maximum for objective 0.
            arguments.add("multi.fitness.max.0=" + maxFit);
            
            try {
                // Waiting immediately keeps functions sequential; an interruption only prints its
                // trace before the loop continues.
                Cec2013ExperimentLauncherPop100.launch(arguments.toArray(new String[0])).join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Cec2013Statistics.printToFile(outputFile);

        // Forces the JVM to stop after the results file is written.
        System.exit(0);
    }


    /**
     * Starts and returns a thread that runs ECJ's job loop for these arguments; the caller may
     * join it or not.
     */
    public static Thread launch(final String[] arguments) {
		Thread t = new Thread() {
            @Override
            public void run() {
                String[] args = arguments;
                // Returns a restored state when the arguments point to a checkpoint, or null for a
                // fresh start.
                EvolutionState state = Evolve.possiblyRestoreFromCheckpoint(args);
                int currentJob;
                if (state != null) {
                    // we have restored from a checkpoint
                    currentJob = 0;
                    try {
                        if (state.runtimeArguments == null)
                            Output.initialError("Checkpoint completed from job started by foreign program (probably GUI).  Exiting...");
                        args = state.runtimeArguments;
                        // When restoring, the checkpointed job is completed first using its saved
                        // arguments, and numbering resumes at the job after it.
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

                // Only a fresh start consults current-job; a restored run already has an index of
                // at least 1.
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

                // The database loaded above serves the first pass only; it is nulled after each
                // job's cleanup and reloaded from args for the next.
                for (int job = currentJob; job < numJobs; job++) {
                    if (parameters == null)
                        parameters = Evolve.loadParameterDatabase(args);
                    state = Evolve.initialize(parameters, job);
                    state.output.systemMessage("Job: " + job);
                    // Keeping the job index and arguments on the state is what allows a checkpoint
                    // from this job to resume at the next.
                    state.job = new Object[1];
                    state.job[0] = new Integer(job);
                    state.runtimeArguments = args;
                    // label the statistics file, if any
                    if (numJobs > 1) {
                        // When more than one job runs, output and checkpoint files get a per-job
                        // prefix such as job.3., keeping each job's files distinct.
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
