/*
 * Runs the experiment for each selected benchmark and writes an HTML page that links the resulting
 * charts. For each problem, main fills slots of one ECJ argument array, resets the shared chart,
 * and runs the evolution through ReEvolve. It then reloads the same parameters to build the image
 * name and saves the chart before linking it. The static plot is built when the class loads, so
 * its constructor makes it the chart that every GlobalChartStatistics instance reports to.
 */
package fr.unice.i3s.mind.mobide.experimentation;

import ec.util.Parameter;
import ec.util.ParameterDatabase;

import fr.unice.i3s.mind.common.ReEvolve;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class MObiDE_Main {

	private static String resultsPath="../../ECJResults/MoBiDE/";
	public static GlobalChartStatistics plot=
			new GlobalChartStatistics(resultsPath+"MObiDE.png","MoBiDE","Average NFEs","Average number of found optima");
	public static String[] problemType={"modified rastrigin","shubert","vincent","fnc1d"};	
	public static Integer dimensions;
	public static int prob;
	/**
	 * Holds the highest optima count reported by GlobalChartStatistics; main does not reset it
	 * between problems.
	 */
	public static Double score=0.0;
	public static String testParam="";

	public static void main(String[] args) {
		
		// The loop below rewrites slots 5, 7, 9, 11, 13 and 15 by index, so the order of the pairs
		// must stay as it is.
		String[] evolve_param = {"-file", "params/custom/MoBiDE.params", "-p","print-used-params=true","-p","eval.problem.type=","-p","stat.child.1.file="+resultsPath+"/AllJobs.txt","-p","stat.child.2.file="+resultsPath+"/MeanJobs.txt","-p","pop.subpop.0.species.genome-size=1","-p","pop.subpop.0.species.max-gene","-p","pop.subpop.0.species.min-gene","-p","eval.problem.Optima_Position","-p","eval.problem.mm_niche_radius", "-p","eval.problem.accuracy=0","-p","quit-on-run-complete=true"};
		PrintWriter out = null;
		try {
			// If the page cannot be opened, the process exits with status 1.
			out = new PrintWriter(resultsPath+"/results.html");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		}
		out.print("<html><head></head><body>");
		out.print("<h1>Multi-modal optimization method in high dimensional scale</h1><br>");
		out.print("<h2>Experiments configuration</h2><br>");
		out.print("Benchmark functions:<br>");
		// The bound length-1 leaves "fnc1d" out. prob is the static field reused by the run loop
		// below, which starts at the same index.
		for(prob = 1; prob < problemType.length-1; prob++){
		out.print("- "+problemType[prob]+"<br>");
		}
		out.print("\tgenerations =\t\t\t\t2500<br>pop.subpop.0.size = \t\t\t250<br>runs = \t\t\t50<br>");
		// Squaring 2 gives 4, which ends the loop, so only two dimensions are run.
		for(dimensions = 2; dimensions<3;dimensions=dimensions*dimensions)
		{
		out.print("<h3>Experiment configuration</h3>:<br>");
		out.print("pop.subpop.0.species.genome-size="+dimensions.toString()+"<br>");
		evolve_param[11]="pop.subpop.0.species.genome-size="+dimensions.toString();
		for(prob = 1; prob < problemType.length-1; prob++){
			evolve_param[5]="eval.problem.type="+problemType[prob];
			evolve_param[7]="stat.child.1.file="+resultsPath+"/AllJobs_"+problemType[prob]+".txt";
			evolve_param[9]="stat.child.2.file="+resultsPath+"/MeanJobs_"+problemType[prob]+".txt";			
			
			// The gene bounds come from MObiDE_Problem's range tables at the same problem index.
			evolve_param[13]="pop.subpop.0.species.max-gene="+ Double.valueOf(MObiDE_Problem.maxRange[prob]).toString();
			evolve_param[15]="pop.subpop.0.species.min-gene="+ Double.valueOf(MObiDE_Problem.minRange[prob]).toString();
			
			plot.newChart(); //parameters change by problem, then there is a new chart for each problem
			plot.title="MoBiDE  - "+problemType[prob];

			testParam = "DERand1Bin";
			plot.addSeries("DE Rand/1/Bin");
			ReEvolve.main(evolve_param);
			
			// The parameters are reloaded from the same arguments to read jobs, genome size and
			// population size, each defaulting to 1. These values name the saved image.
			ParameterDatabase parameters = ReEvolve.loadParameterDatabase(evolve_param);
			int numJobs = parameters.getIntWithDefault(new Parameter("jobs"), null,1);
			int dim = parameters.getIntWithDefault(new Parameter("pop.subpop.0.species.genome-size"), null,1);
			int size = parameters.getIntWithDefault(new Parameter("pop.subpop.0.size"), null,1);

			plot.saveChart2File("_Run_"+numJobs+"_Dim_"+dim+"_Size_"+size+"_"+problemType[prob]);
			// The link takes the execution number that the saved file got.
			out.print("<img src=MObiDE_Run_"+numJobs+"_Dim_"+dim+"_Size_"+size+"_"+problemType[prob]+plot.numExecution+".png>");
		}}
		out.print("</body></html>");
		out.close();
	}
}
