/*
 * Runs one evolutionary experiment for each selected CEC2013 benchmark function, then writes the
 * collected statistics to a CSV file. main reads the command-line options into the static fields.
 * For each function it builds an ECJ argument list that overrides the generations, population
 * size, genome size, per-gene bounds and known optimum fitness, and passes that list to launch.
 * launch runs the ECJ job loop on a new thread. main joins each thread before starting the next,
 * so the functions run strictly one after another and the statistics are printed only after the
 * last one ends.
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

import fr.unice.i3s.keia.irWithIga.statistics.Cec2013StatisticsMOBiDE;

import java.util.ArrayList;
import java.util.List;

public class Cec2013MOBiDESpecificExperimentLauncher {

    @Parameter(names = "-o", description = "output file")
    private static String outputFile = "2015_01_02_mobide_cec2013_Vincent_3D_maxim_1e-3_delta_09_e-6.csv";

    @Parameter(names = "-p", description = "parameters file")
    private static String paramsFile = "\\Users\\root\\Dev\\MOBiDE\\params\\algorithms\\mobide_cec2013.params";

    @Parameter(names = "-f", description = "Functions in the competition to use")
    private static List<Integer> functions = Lists.newArrayList();


    private static ArrayList<String> argv = new ArrayList<String>();
    /**
     * Population size for each function, indexed by the zero-based function index; there are 20
     * entries, so every selected index must be below 20.
     */
    private static int[] popSize = new int[] {30,30,30,60,60,250,200,300,1000,200,200,200,200,300,300,500,500,1000,1000,2000};


    public static void main(String[] args)
    {
        Cec2013MOBiDESpecificExperimentLauncher launcher = new Cec2013MOBiDESpecificExperimentLauncher();
        // JCommander fills the annotated static fields from args; any option not given keeps its
        // initializer.
        new JCommander(launcher, args);

        CEC2013 comp = new CEC2013();

        // With no -f option, every function of the suite is run, using indices 0 to size-1.
        if(functions.isEmpty())
        {
            for (int i = 0; i < comp.getFunctions().size(); i++)
                functions.add(i);
        }

        argv.add("-file"); argv.add(paramsFile);
        // These options are shared by all functions; jobs=50 makes ECJ run 50 independent jobs per
        // function.
        argv.add("-p"); argv.add("jobs=50");

        for (int i = 0; i < functions.size(); i++)
        {
            int currentFunction = functions.get(i);
            CEC2013 cec = new CEC2013();
            Func f = cec.getFunctions().get(currentFunction);
            long popsize = popSize[currentFunction];
            // getMaxfes and getFitnessGoptima take one-based function numbers, hence the +1, while
            // the function list and popSize are zero-based. The generation count is the evaluation
            // budget divided by the population size using integer division: a budget of 50000 with
            // population 30 gives 1666 generations, so at most 49980 evaluations are used.
            long numGen = CEC2013.getMaxfes(currentFunction+1)/popsize;

            List<ClosedInterval.Double> bounds = f.getBounds();
            double maxFit = CEC2013.getFitnessGoptima(currentFunction+1);

            // A shallow copy of the shared options, so the per-function -p entries added below do
            // not pile up across loop iterations.
            ArrayList<String> arguments = (ArrayList<String>)argv.clone();
            arguments.add("-p"); arguments.add("stat.child.0.function=" + currentFunction);
            arguments.add("-p"); arguments.add("eval.problem.objective.0.function=" + currentFunction);
            arguments.add("-p"); arguments.add("generations=" + numGen);
            arguments.add("-p"); arguments.add("pop.subpop.0.size=" + popsize);
            arguments.add("-p"); arguments.add("pop.default-subpop.size="+popsize);

            arguments.add("-p"); arguments.add("vector.species.genome-size="+f.getDimension());

            // Each dimension d gets a lower and an upper bound, set under both the subpopulation
            // species prefix and the vector.species prefix.
            for (int d = 0; d < bounds.size(); d++) {
                arguments.add("-p"); arguments.add("pop.subpop.0.species.min-gene." + d + "=" + bounds.get(d).lower);
                arguments.add("-p"); arguments.add("pop.subpop.0.species.max-gene." + d + "=" + bounds.get(d).upper);
                arguments.add("-p"); arguments.add("vector.species.min-gene." + d + "=" + bounds.get(d).lower);
                arguments.add("-p"); arguments.add("vector.species.max-gene." + d + "=" + bounds.get(d).upper);
            }

            // The known optimum fitness of the function is passed as the maximum of the first
            // objective.
            arguments.add("-p"); arguments.add("multi.fitness.max.0="+maxFit);

            try
            {
                // join blocks until every job for this function has finished; an interruption only
                // prints the stack trace, and the loop moves on to the next function.
                launch(arguments.toArray(new String[0])).join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Statistics gathered across all functions are written once here, and System.exit then
        // ends the process.
        Cec2013StatisticsMOBiDE.printToFile(outputFile);
        System.exit(0);
    }

    /**
     * Runs the ECJ job loop on a freshly started thread and returns that thread so the caller can
     * join it. If the arguments name a checkpoint, the checkpointed job is resumed first and the
     * loop continues with the next job. Otherwise jobs run from the current-job parameter (default
     * 0) up to jobs (default 1).
     */
    public static Thread launch(final String[] arguments)
    {
        Thread t = new Thread()
        {
            public void run()
            {

                String args[] = arguments;
                EvolutionState state = Evolve.possiblyRestoreFromCheckpoint(args);
                int currentJob = 0;
                if (state != null)
                {
                    try
                    {
                        if (state.runtimeArguments != null)
                        {
                            args = state.runtimeArguments; // include previous checkpoint file information
                            // The restored job is finished by the run call below, so the fresh-job
                            // loop starts at the job after it.
                            currentJob = ((Integer)(state.job[0])).intValue() + 1; // increment, maybe
                        }
                        else
                        {
                            Output.initialError(
                                    "Checkpoint completed from job started by foreign program (probably GUI).  Exiting...");
                        }
                    }
                    catch (Exception e)
                    {
                        Output.initialError("EvolutionState's jobs variable is not set up properly.  Exiting...");
                    }
                    // let's run the job
                    state.run(EvolutionState.C_STARTED_FROM_CHECKPOINT);
                    Evolve.cleanup(state); // done with the evolution state
                }

                // A parameter database is built from args, which after a restore are the arguments
                // saved in the checkpoint.
                ParameterDatabase parameters = Evolve.loadParameterDatabase(args);

                // Was there a job passed in by the runtime args (if we're doing a checkpoint from
                // within the loop, this is where it is passed in)
                if (currentJob == 0)
                {
                    currentJob = parameters.getIntWithDefault(new ec.util.Parameter("current-job"), null, 0);
                }
                if (currentJob < 0)
                {
                    Output.initialError("The 'current-job' parameter must be >= 0 (or not exist, which defaults to 0)");
                }

                int numJobs = parameters.getIntWithDefault(new ec.util.Parameter("jobs"), null, 1);
                if (numJobs < 1)
                {
                    Output.initialError("The 'jobs' parameter must be >= 1 (or not exist, which defaults to 1)");
                }

                // Now we run the jobs...
                for (int job = currentJob; job < numJobs; job++)
                {
                    // parameters is null from the second job on, because it is cleared after each
                    // job, so each job gets a newly loaded database.
                    if (parameters == null)
                    {
                        parameters = Evolve.loadParameterDatabase(args);
                    }

                    state = Evolve.initialize(parameters, job);
                    state.output.systemMessage("Job: " + job);
                    // The job number and arguments are stored in the state so that a checkpoint
                    // written during this job can be resumed by the restore branch above.
                    state.job = new Object[1];
                    state.job[0] = new Integer(job);
                    state.runtimeArguments = args;

                    // With more than one job, output and checkpoint file names get a "job.N."
                    // prefix, e.g. "job.3.", so the jobs do not overwrite each other's files.
                    if (numJobs > 1)
                    {
                        String jobFilePrefix = "job." + job + ".";
                        state.output.setFilePrefix(jobFilePrefix);
                        state.checkpointPrefix = jobFilePrefix + state.checkpointPrefix;
                    }

                    try
                    {
                        state.getClass();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }

                    // now, run the job
                    state.run(EvolutionState.C_STARTED_FRESH);

                    Evolve.cleanup(state); // done with the evolution state
                    parameters = null;
                }
            }
        };

        t.start();
        return t;
    }
}
