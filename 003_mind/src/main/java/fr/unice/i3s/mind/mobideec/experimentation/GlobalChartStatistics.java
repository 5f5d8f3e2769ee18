/*
 * Collects, for every job of an ECJ run, the archive size and evaluation count after each
 * generation into static generations-by-jobs tables. At the end of the last job it averages them
 * per generation and plots mean archive size against mean NFE as one chart series. All chart work
 * goes through the static globalChart, the most recently built path instance. So a caller builds
 * one with a path, resets it with newChart, adds a series, runs the jobs and then calls
 * saveChart2File. setup must run before the per-generation hook, since it allocates the shared
 * tables.
 */
package fr.unice.i3s.mind.mobideec.experimentation;

import ec.EvolutionState;
import ec.Individual;
import ec.display.chart.XYSeriesChartStatistics;
import ec.multiobjective.MultiObjectiveFitness;
import ec.util.Parameter;
import ec.vector.IntegerVectorIndividual;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;

public class GlobalChartStatistics extends XYSeriesChartStatistics {

	public String fileName;
	public String imageType;
	public int numExecution = 0;	
	private final static String P_SERIE = "id_serie";
	public int serie;
	/**
	 * Indexed [generation][job] and static, so every job writes into the same tables; cells stay
	 * NaN for generations a job never reached.
	 */
	public static double[][] data;
	public static double[][] nfes;
	public int numberJobs;
	/**
	 * Set only by the path constructor; the no-argument constructor leaves it unchanged, so
	 * charting always targets the last instance built with a path.
	 */
	private static GlobalChartStatistics globalChart;

	public GlobalChartStatistics(){
		super();
	}

	public GlobalChartStatistics(String path, String CHART_TITLE,String x,String y){
		super();
		globalChart = this;
		title = CHART_TITLE;
		xlabel = x;
		ylabel = y;
		fileName = path;
		imageType = "";
		// Split off the image extension and find the next free execution number.
		int pos = fileName.lastIndexOf('.');
		// For "results/MObiDE.png" this gives imageType "png" and fileName "results/MObiDE".
		// Without a '.', pos is -1 and substring(0, -1) throws.
		imageType = fileName.substring(pos+1);
		fileName = fileName.substring(0, pos);
		boolean numExeExists = true;
		while(numExeExists){ // While there still is a file w/ that name go forward
			// Numbers start at 1: with MObiDE1.png and MObiDE2.png present, the loop stops at
			// numExecution 3.
			numExecution++;
			File file = new File(fileName+numExecution+"."+imageType);
			if(!file.exists()){
				numExeExists = false;
			}
		}
	}
	
	@Override
	public void setup(EvolutionState state, Parameter base)
	{
		super.setup(state,base);
		
		// jobs defaults to 1; with the generation count it sizes the tables.
		numberJobs = state.parameters.getIntWithDefault(new Parameter("jobs"),null,1);
		serie = state.parameters.getInt(base.push(P_SERIE),null);
		// Allocated once per JVM, so later jobs keep the columns earlier jobs filled instead of
		// wiping them.
		if(data==null){
			data = new double[state.numGenerations][numberJobs];
			nfes = new double[state.numGenerations][numberJobs];
			for(int i=0;i<state.numGenerations;i++){
				Arrays.fill(data[i], Double.NaN);
				Arrays.fill(nfes[i], Double.NaN);
			}
		}	
	}
	
	public void newChart(){
		// Replaces the shared instance's series; call before addSeries when starting a new chart.
		globalChart.seriesCollection = new XYSeriesCollection();
	}
	
	public void saveChart2File(String additionalName){
		JFreeChart chart = globalChart.makeChart();
		globalChart.printImage(chart.createBufferedImage(1024, 768),additionalName);
		int genomeSize = ((IntegerVectorIndividual) MObiDEeC_Problem.previousPop[1].individuals[0]).genome.length;
	}
	
	@Override
	public void postEvaluationStatistics(EvolutionState state) {
		super.postEvaluationStatistics(state);

		double problem = Double.parseDouble(state.parameters.getProperty("eval.problem.Optima_Position"));
		double nr = Double.parseDouble(state.parameters.getProperty("eval.problem.mm_niche_radius"));
		double acc = Double.parseDouble(state.parameters.getProperty("eval.problem.accuracy"));
		int nbbest = 0;
		double bestsc = 10;
		double score=0;
		List<Individual> selected = new ArrayList<Individual>();
			// Fills this job's column for the current generation with the archive size and
			// evaluation count that finalStatistics averages.
			data[state.generation][(Integer) state.job[0]] =  MObiDEeC_Problem.archive.size();
			nfes[state.generation][(Integer) state.job[0]] = MObiDEeC_Problem.nfe;
			System.out.println("Archive:"+Integer.valueOf(MObiDEeC_Problem.archive.size()).toString());
			System.out.println("nfe:"+Long.valueOf(MObiDEeC_Problem.nfe).toString());
		}
		
	public void postEvaluationStatistics1(EvolutionState state) {
		super.postEvaluationStatistics(state);

		double problem = Double.parseDouble(state.parameters.getProperty("eval.problem.Optima_Position"));
		double nr = Double.parseDouble(state.parameters.getProperty("eval.problem.mm_niche_radius"));
		double acc = Double.parseDouble(state.parameters.getProperty("eval.problem.accuracy"));
		int nbbest = 0;
		double bestsc = 0;
		double score=0;
		
		List<Individual> selected = new ArrayList<Individual>();
		// Greedily counts distinct optima over all subpopulations, keeping each counted individual
		// as a niche centre.
		for(int subPop = 0; subPop < state.population.subpops.length; subPop++){
			for(int indx=0;indx < state.population.subpops[subPop].individuals.length;indx++)
			{
				Boolean addit =true;
				double fit = ((MultiObjectiveFitness)state.population.subpops[subPop].individuals[indx].fitness).getObjective(0);
				// Only individuals whose first objective is below accuracy count, and the first
				// such one always counts. For example, three of them where the second is within nr
				// of the first and the third is near neither give nbbest = 2.
				if(fit<acc){
					// Count the individual only if it lies outside the niche of every already selected one
					for(int sIndex=0;sIndex<selected.size();sIndex++){
						if(MObiDEeC_Problem.basedist(state.population.subpops[subPop].individuals[indx],selected.get(sIndex))<nr){
							addit=false;
						}
					}
					if(addit){
						nbbest++;
						selected.add(state.population.subpops[subPop].individuals[indx]);
					}
				}
					
			}
		}
		
		data[state.generation][(Integer) state.job[0]] =  nbbest;
		System.out.println("Nombre d'optima:"+Integer.valueOf(nbbest).toString());
		System.out.println("Plus pret:"+Double.valueOf(bestsc).toString());
		
		// Keeps in MObiDEeC_Main.score the highest count seen across generations and jobs.
		if(MObiDEeC_Main.score<nbbest){
			MObiDEeC_Main.score = (double) nbbest;
		}
	}
	
	public void finalStatistics(EvolutionState state, int result){
		double fit, nfe;
		// Only the last job plots, once every job has filled its column.
		if((Integer) state.job[0] == numberJobs-1){
			for(int g=0;g<data.length;g++){
				fit = 0.0f;
				nfe = 0.0f;
				int reached = 0;
				for(int j=0;j<numberJobs;j++){
					if (Double.isNaN(data[g][j])) continue;
					fit += data[g][j];
					nfe += nfes[g][j];
					reached++;
				}
				// x is the mean NFE and y the mean stored value over the jobs that reached g. For
				// example, archive sizes 4 and 6 over 2 jobs plot at y = 5.
				if (reached == 0) continue;
				fit /= reached;
				nfe /= reached;
				globalChart.addDataPoint(serie, nfe, fit);
			}
		}
	}
	
	public void printImage(BufferedImage image,String stringToAdd){
		// With no fileName nothing is written; write errors are printed, not thrown.
		if(fileName!=null){
			try{
				// Builds, for example, "results/MObiDE_Run_10_Dim_1_Size_200_vincent1.png", with the
				// execution number moved past the files this suffix already has.
				while (new File(fileName+stringToAdd+numExecution+'.'+imageType).exists())
					numExecution++;
				File popfile = new File(fileName+stringToAdd+numExecution+'.'+imageType);
			    ImageIO.write( image, imageType, popfile);
			}catch(Exception e){
				e.printStackTrace();
			}
			}
	}
}
