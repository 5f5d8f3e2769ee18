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

public class Cec2013ExperimentLauncher {

	@Parameter(names = "-o", description = "output file")
	private static String outputFile = "2015_01_02_mobide_cec2013_Vincent_3D_maxim_1e-3_delta_09_e-6.csv";

	@Parameter(names = "-p", description = "parameters file")
	private static String paramsFile = "\\Users\\root\\Dev\\MOBiDE\\params\\algorithms\\mobide_cec2013.params";

	@Parameter(names = "-f", description = "Functions in the competition to use")
	private static List<Integer> functions = Lists.newArrayList();
	private static ArrayList<String> argv = new ArrayList<>();
	private static int [] popSize ={
	     30,  30,   30,   60,   60,  250,  200,  300,  1000,  200,  200,  200,  200,  300,  300,  500,  500,  1000,  1000,  2000
	};
	
	public static void main(String[] argsv) {
		// create parsed arguments
		Cec2013ExperimentLauncher launcher = new Cec2013ExperimentLauncher();
		// parse command arguments
		new JCommander(launcher, argsv);

		CEC2013 comp = new CEC2013();
		// use every function of the competition when none is given
		if(functions.isEmpty()) {
			for(int i = 0; i < comp.getFunctions().size(); i++) {
				functions.add(i);
			}
		}
		
		// base parameters passed to the ECJ launcher.
		argv.add("-file"); argv.add(paramsFile);
		// With 50 jobs, each selected function runs as jobs 0 to 49 in the loop below.
		argv.add("-p"); argv.add("jobs=50");
		
		for (int i = 0; i < functions.size(); i++) {
			final int currentFunction = functions.get(i);
			CEC2013 cec = new CEC2013();
			Func f = cec.getFunctions().get(currentFunction);
			
			long popsize = f.getDimension() * 100;
			// Population size is 100 per dimension, so a 2-D function gets 200 individuals and a
			// generation budget of getMaxfes divided by 200. The function index is 0-based here,
			// but the CEC2013 static lookups take a 1-based number, hence the +1.
			long numGen = CEC2013.getMaxfes(currentFunction + 1) / popsize;
			final List<ClosedInterval.Double> bounds = f.getBounds();
			double maxFit = CEC2013.getFitnessGoptima(currentFunction + 1);
	
			
			// Each function starts from a copy of the base arguments, so parameters added for one
			// function do not carry over to the next.
			final ArrayList <String> arguments = (ArrayList <String>) argv.clone();
			// add current parameters
			arguments.add("-p"); arguments.add("stat.child.0.function=" + currentFunction);
			arguments.add("-p"); arguments.add("eval.problem.objective.0.function=" + currentFunction);
			arguments.add("-p"); arguments.add("generations=" + numGen);
			arguments.add("-p"); arguments.add("pop.subpop.0.size=" + popsize);
			arguments.add("-p"); arguments.add("pop.default-subpop.size=" + popsize);
			arguments.add("-p"); arguments.add("vector.species.genome-size=" + f.getDimension());
			// One min and one max gene per dimension, written under both the subpop species keys
			// and the vector species keys.
			for (int d = 0; d < bounds.size(); d++) {
				arguments.add("-p"); arguments.add("pop.subpop.0.species.min-gene." + d + "=" + bounds.get(d).lower);
				arguments.add("-p"); arguments.add("pop.subpop.0.species.max-gene." + d + "=" + bounds.get(d).upper);
				arguments.add("-p"); arguments.add("vector.species.min-gene." + d + "=" + bounds.get(d).lower);
				arguments.add("-p"); arguments.add("vector.species.max-gene." + d + "=" + bounds.get(d).upper);
			}
			arguments.add("-p"); arguments.add("multi.fitness.max.0=" + maxFit);
			
			try {
				// Joining makes the functions run one after another, so the statistics are
				// complete before they are written.
				launch(arguments.toArray(new String[0])).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Cec2013StatisticsMOBiDE.printToFile(outputFile);
		
		// Exiting ends the JVM even if other threads are still running.
		System.exit(0);
	}
	
	/**
	 * Launch the execution of the experiment of a single condition and entity. The ECJ launcher is called with the given
	 * parameters and execute from the current job to the maximum jobs.
	 * @param arguments the list of parameters 
	 * @return a thread with the execution
	 */
	public static Thread launch(final String[] arguments) {
		Thread t = new Thread() {
			public void run()
			{
				String[] args = arguments;
		        EvolutionState state = Evolve.possiblyRestoreFromCheckpoint(args);
		        int currentJob = 0;  // initial default
		        
		        // if we've checkpointed, the loadParameterDatabase(args) will have used the
		        // Checkpoints labeled parameters instead of whatever's on the command line.
		        // We need to communicate back this new value so that if we crash, our autodetect will
		        // get the new Job number correctly.
		        
		        if (state != null)
		            {
		            try 
		                {
		                if (state.runtimeArguments == null) 
		                    {
		                    Output.initialError("Checkpoint completed from job started by foreign program (probably GUI).  Exiting...");
		                    }
		                args = state.runtimeArguments;
		                // After a checkpoint restore, the next fresh job starts after the one that
		                // was checkpointed.
		                currentJob = ((Integer)(state.job[0])).intValue() + 1;
		                }
		            catch (Exception e)
		                {
		                Output.initialError("EvolutionState's jobs variable is not set up properly.  Exiting...");
		                }
		            // The restored job is finished first, before any fresh jobs start.
		            state.run(EvolutionState.C_STARTED_FROM_CHECKPOINT);
		            Evolve.cleanup(state);
		            }
		        
		        ParameterDatabase parameters = Evolve.loadParameterDatabase(args);
		        
		        // Find the current job: the autodetected one, or the user-specified value
		        // when nothing was autodetected.

		        if (currentJob == 0) 
		            currentJob = parameters.getIntWithDefault(new ec.util.Parameter("current-job"),null,0);

		        // Still not set?  Then we're starting fresh: it's 0 by default.  If nonzero, we're starting
		        // fresh but from the command line.  Check to see that user hasn't just messed up.
		        if (currentJob < 0) Output.initialError("The 'current-job' parameter must be >= 0 (or not exist, which defaults to 0)");
		                        
		                
		        // A missing 'jobs' parameter defaults to a single job.
		        int numJobs = parameters.getIntWithDefault(new ec.util.Parameter("jobs"),null,1);
		        if (numJobs < 1) 
		            Output.initialError("The 'jobs' parameter must be >= 1 (or not exist, which defaults to 1)");

		        for(int job = currentJob;job<numJobs;job++)
		            {
		            // Parameters are reloaded for every job after the first, because they are set
		            // to null at the end of each job.
		            if (parameters == null)      // it got freed at the end of the previous job
		                parameters = Evolve.loadParameterDatabase(args);
		            
		            state = Evolve.initialize(parameters, job);
		            state.output.systemMessage("Job: " + job);
		        
		            state.job = new Object[1];
		            // The job number is stored so that a run restored from a checkpoint can resume
		            // counting from it.
		            state.job[0] = new Integer(job);  // autodetect
		            state.runtimeArguments = args;
		            
		            // Outputs and checkpoints get a per-job prefix only when there are several
		            // jobs, for example "job.3." for job 3.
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
		        
		            state.run(EvolutionState.C_STARTED_FRESH);
		            Evolve.cleanup(state);
		            parameters = null;  //free up memory
		            }
		        
		    }};
		   t.start();
		   return t;
	}
}
