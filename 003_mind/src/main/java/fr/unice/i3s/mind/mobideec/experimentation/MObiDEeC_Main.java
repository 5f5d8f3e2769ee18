/*
 * Runs the MoBiDE experiment by filling a fixed ECJ argument array for each selected benchmark and
 * dimension, then running all jobs through ReEvolve. After each run it saves a chart of average
 * found optima against average NFEs and links that image from an HTML report. The shared plot must
 * be reset and given a series before each run, since the last job's statistics add their points to
 * it.
 */
package fr.unice.i3s.mind.mobideec.experimentation;

import ec.util.Parameter;
import ec.util.ParameterDatabase;

import fr.unice.i3s.mind.common.ReEvolve;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class MObiDEeC_Main {
	private static String resultsPath = "../../ECJResults/MoBiDEeC/";
	/**
	 * Built at class load, so this instance is the one that receives all chart calls; printImage
	 * moves its execution number past the charts already saved.
	 */
	public static GlobalChartStatistics plot = new GlobalChartStatistics(resultsPath + "MObiDE.png", "MoBiDE","Average NFEs","Average number of found optima");
	public static String[] problemType = {"modified rastrigin","shubert", "vincent","fnc1d"};
	public static Integer dimensions;
	public static int prob;
	/**
	 * Highest optima count recorded by the statistics across all runs.
	 */
	public static Double score = 0.0;

	public static String testParam = "";
	public static void main(String[] args)
	{
		
		// Arguments come as "-p"/value pairs, so values sit at odd indices; the loop overwrites 5,
		// 7, 9, 11 and 15 to 21, whose defaults here are placeholders or bare keys.
		String[] evolve_param = new String[]{"-file","params/custom/MoBiDEeC.params",
												"-p","print-used-params=true",
												"-p","eval.problem.type=",
												"-p","stat.child.1.file=./results/AllJobs.txt",
												"-p","stat.child.2.file=./results/MeanJobs.txt",
												"-p","pop.subpop.0.species.genome-size=1",
												"-p","pop.subpop.1.species.genome-size=3",
												"-p","pop.subpop.0.species.max-gene",
												"-p","pop.subpop.0.species.min-gene",
												"-p","pop.subpop.1.species.max-gene",
												"-p","pop.subpop.1.species.min-gene",
												"-p","eval.problem.Optima_Position",
												"-p","eval.problem.Worst_Position",
												"-p","eval.problem.mm_niche_radius",
												"-p","eval.problem.accuracy=0",
												"-p","quit-on-run-complete=false",
												"-p","generations=2000",
												"-p","pop.subpop.0.size=200",
												"-p","pop.subpop.1.size=200",
												"-p","jobs=10"
				};
		
		/* initialisation results file */
		PrintWriter out = null;
		try {
			// The report sits in the same folder as the chart images, so the relative img sources
			// below resolve.
			out = new PrintWriter(resultsPath + "/" + "results.html");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The writer is used throughout, so failing to open it ends the program before any
			// run.
			System.exit(1);
		}
		out.print("<html><head></head><body>");
		out.print("<h1>Multi-modal optimization method in high dimensional" +
				" scale</h1><br>");
		out.print("<h2>Experiments configuration</h2><br>");
		out.print("Benchmark functions:<br>");
		
		// With four problem types, prob only takes the value 2, so only vincent is listed and run.
		for (prob = 2; prob < problemType.length-1; prob++) {
			out.print("- " + problemType[prob] + "<br>");
		}
		
		out.print("\tgenerations =\t\t\t\t2500<br>"
				+ "pop.subpop.0.size = \t\t\t250<br>"
				+ "runs = \t\t\t50<br>");
		
		// Runs once, with dimensions 3.
		for (dimensions = 3; dimensions < 4; dimensions++) {
			out.print("<h3>Experiment configuration</h3>:<br>");
			
			evolve_param[11] = ("pop.subpop.0.species.genome-size=1");
			for(prob = 2; prob < problemType.length-1; prob++)
			{
				evolve_param[5] = ("eval.problem.type="+problemType[prob]);
				evolve_param[7] = ("stat.child.1.file=./results/AllJobs_"+problemType[prob]+".txt");
				evolve_param[9] = ("stat.child.2.file=./results/MeanJobs_"+problemType[prob]+".txt");
				evolve_param[15] = ("pop.subpop.0.species.max-gene="+MObiDEeC_Problem.maxRange[prob]*1);
				evolve_param[17] = ("pop.subpop.0.species.min-gene="+MObiDEeC_Problem.minRange[prob]*1);
				// Subpopulation 1 genes range over 0 to 399.
				evolve_param[19] = ("pop.subpop.1.species.max-gene="+399);
				evolve_param[21] = ("pop.subpop.1.species.min-gene="+0);
				
				plot.newChart();
				plot.title = "MoBiDE  - "+ problemType[prob];
				// The NFE budget scales with dimension, here MaxNFE[2] times 3.
				MObiDEeC_Problem.maxNFEs = MObiDEeC_Problem.MaxNFE[prob]*dimensions;
				
				plot.addSeries("DE Rand/1/Bin");
				
				// Runs every job; the last job's finalStatistics adds points to the series just
				// added.
				ReEvolve.main(evolve_param);

				// complete the saving name with custom run params
				ParameterDatabase parameters = ReEvolve
						.loadParameterDatabase(evolve_param);
				int numJobs = parameters.getIntWithDefault(new Parameter(
						"jobs"), null, 1);
				int dim = parameters.getIntWithDefault(new Parameter(
						"pop.subpop.0.species.genome-size"), null, 1);
				int size = parameters.getIntWithDefault(new Parameter(
						"pop.subpop.0.size"), null, 1);
				plot.saveChart2File("_Run_"+numJobs+"_Dim_"+dim+"_Size_"+size+"_"+problemType[prob]);
				
				// Repeats the name printImage builds, with its execution number.
				out.print("<img src=MObiDE_Run_"+numJobs+"_Dim_"+dim+"_Size_"+size+"_"+problemType[prob]+plot.numExecution+".png>");
			}
		}
		out.print("</body></html>");
		out.close();
	}
}
