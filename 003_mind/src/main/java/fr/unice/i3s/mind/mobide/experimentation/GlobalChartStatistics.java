/*
 * Records, per generation and job, how many distinct optima a run has archived and how many
 * evaluations it used, then charts per-generation averages across jobs. ECJ calls setup for each
 * job, postEvaluationStatistics after each generation and finalStatistics at the end. The counts
 * go into static arrays shared by every instance. The last job averages each generation and adds
 * points to the chart held by the static globalChart, which the caller resets with newChart and
 * writes out with saveChart2File.
 */
package fr.unice.i3s.mind.mobide.experimentation;

import ec.EvolutionState;
import ec.Individual;
import ec.display.chart.XYSeriesChartStatistics;
import ec.multiobjective.MultiObjectiveFitness;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.mind.common.measure.Measures;
import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;

public class GlobalChartStatistics extends XYSeriesChartStatistics {

	/**
	 * Holds the base path without its extension. It is null for instances made with the no-arg
	 * constructor, in which case printImage writes nothing.
	 */
	public String fileName;
	public String imageType;

	public int numExecution = 0;
	private static final String P_SERIE = "id_serie";

	/**
	 * Index of the chart series that finalStatistics adds points to, read from the id_serie
	 * parameter.
	 */
	public int serie;
	// [generation][job]
	public static double data[][];
	/**
	 * Same layout as data, but holds MObiDE_Problem.nfe at each generation and job.
	 */
	public static double nfes[][];
	public int numberJobs;

	/**
	 * Set by the four-argument constructor. Instances that ECJ builds with the no-arg constructor
	 * also chart through this one object.
	 */
	private static GlobalChartStatistics globalChart;

	public GlobalChartStatistics(){}

	/**
	 * fn must contain a '.', otherwise substring(0,-1) throws. For
	 * "../../ECJResults/MoBiDE/MObiDE.png", imageType becomes "png" and numExecution becomes the
	 * first n from 1 for which no MObiDE<n>.png exists.
	 */
	public GlobalChartStatistics(String fn, String tit, String xlab, String ylab) {
		super();
		globalChart = this;
		title = tit;
		xlabel = xlab;
		ylabel = ylab;
		fileName = fn;
		imageType = "";
		int p = fileName.lastIndexOf('.');
		imageType = fileName.substring(p + 1);
		fileName = fileName.substring(0, p);
		boolean numExeExists = true;
				
		//non-existent  file
		while (numExeExists) {
			numExecution++;
			File f = new File(fileName+numExecution+"."+imageType);
			if (!f.exists())
				numExeExists = false;
		}
	}

	@Override
  public void setup(final EvolutionState state, final Parameter base) {
		super.setup(state, base);
		numberJobs = state.parameters.getIntWithDefault(new Parameter("jobs"), null,1);
		serie = state.parameters.getInt(base.push(P_SERIE), null);
		// The arrays are allocated only on the first setup, and later setups reuse them at that
		// size. A cell stays NaN until it is recorded, so a generation that some job never reached
		// averages to NaN.
		if (data == null) {
			data = new double [state.numGenerations][numberJobs];
			nfes = new double [state.numGenerations][numberJobs];
			for (int i=0; i< state.numGenerations; i++){
				Arrays.fill(data[i], Double.NaN);
				Arrays.fill(nfes[i], Double.NaN);
			}
		}
	}

	/**
	 * Replacing the collection drops all earlier series, so the next addSeries starts a fresh
	 * chart.
	 */
	public void newChart(){
		globalChart.seriesCollection = new XYSeriesCollection();
	}
	
	/**
	 * Saves a 1024x768 rendering under the given suffix, then prints each archive member's two
	 * objectives and its genome. The archive must be non-empty, because the first member's genome
	 * length is used for every member.
	 */
	public void saveChart2File(String additionalName){
	    JFreeChart chart = globalChart.makeChart();

			globalChart.printImage(chart.createBufferedImage(1024, 768),additionalName);
			
			int gsz=((DoubleVectorIndividual) MObiDE_Problem.archive.get(0)).genome.length;
			for(int t=0;t<MObiDE_Problem.archive.size();t++){
				System.out.println(Integer.valueOf(t).toString()+" Fitness="+((MObiDE_Fitness)MObiDE_Problem.archive.get(t).fitness).getObjective(0));
				System.out.println(" Variance="+((MObiDE_Fitness)MObiDE_Problem.archive.get(t).fitness).getObjective(1));
				String genm=" Genome=[ ";
				for(int d=0;d<gsz;d++){
					genm+=Double.valueOf(((DoubleVectorIndividual)MObiDE_Problem.archive.get(t)).genome[d]).toString()+" ";
				}
				System.out.println(genm+"]");
				System.out.println("");
			}
	}

  @Override
  public void postEvaluationStatistics(final EvolutionState state) {

    super.postEvaluationStatistics(state);

    double fopt = Double.parseDouble(state.parameters.getProperty("eval.problem.Optima_Position"));
    double nr = Double.parseDouble(state.parameters.getProperty("eval.problem.mm_niche_radius"));
    double acc = Double.parseDouble(state.parameters.getProperty("eval.problem.accuracy"));
		
	    int nbbest=0;
	    double bestsc=Double.POSITIVE_INFINITY;
	    double cscore=0;
	    List<Individual> s=new ArrayList<Individual>();
// Counts greedily, so archive order can change the result. A member counts if its first objective
// is within acc of fopt and it lies at least nr from every member already counted. E.g. with
// fopt=-1, acc=0.1 and nr=0.5: a score of -0.95 at (0,0) counts, -0.98 at (0.1,0) is too close to
// it, and -0.5 misses by 0.5, giving nbbest=1.
for(int indx=0;indx<MObiDE_Problem.archive.size();indx++){
	    
	   	Boolean addit=true;
         			
					double score = (((MultiObjectiveFitness)
						MObiDE_Problem.archive.get(indx).fitness).getObjective(0));
         
	          cscore=Math.abs(score-fopt);
	          
	           // bestsc starts at infinity, so the first score replaces it.
	           if(Math.abs(bestsc-fopt)>cscore){
                       bestsc=score;
	           }
                       
	              if(cscore<=acc){
                  for(int e=0;e<s.size();e++){
		            if(Measures.distance_Euclide_Individuals(MObiDE_Problem.archive.get(indx),s.get(e))<nr)
		            	addit=false;
			        }
	              if(addit){
                      nbbest++;
                      s.add(MObiDE_Problem.archive.get(indx));
                  }
                }
}
			//optima found by average by generation by job
			data[state.generation][((Integer)state.job[0]).intValue()] = nbbest;
			nfes[state.generation][((Integer)state.job[0]).intValue()] = MObiDE_Problem.nfe;
			System.out.println("Nombre d'optima:"+Integer.valueOf(nbbest).toString());
			System.out.println("Plus pret:"+Double.valueOf(bestsc).toString());
			System.out.println("Taille archive:"+Integer.valueOf(MObiDE_Problem.archive.size()).toString());
			System.out.println("nfe:"+Long.valueOf(MObiDE_Problem.nfe).toString());
			// MObiDE_Main.score keeps the largest count seen across generations and runs.
			if (MObiDE_Main.score<nbbest)
			MObiDE_Main.score=(double)nbbest;
  }
  
  /**
   * Scans the live population instead of the archive and uses a strict acc bound. It returns
   * without recording anything once any score falls below fopt, and it records no nfes.
   */
  public void postEvaluationStatistics1(final EvolutionState state) {

      super.postEvaluationStatistics(state);

      double fopt = Double.parseDouble(state.parameters.getProperty("eval.problem.Optima_Position"));
      double nr = Double.parseDouble(state.parameters.getProperty("eval.problem.mm_niche_radius"));
      double acc = Double.parseDouble(state.parameters.getProperty("eval.problem.accuracy"));
  		
	    int nbbest=0;
	    double bestsc=Double.POSITIVE_INFINITY;
	    double cscore=0;
	    List<Individual> s=new ArrayList<Individual>();
	    for(int subPop=0;subPop<state.population.subpops.length;subPop++){
	   for(int indx=0;indx<state.population.subpops[0].individuals.length;indx++){
	   	Boolean addit=true;
         			
					double score = ((MultiObjectiveFitness)
						state.population.subpops[subPop].individuals[indx].fitness).getObjective(0);
         
	          cscore=Math.abs(score-fopt);
	          
	           if(Math.abs(bestsc-fopt)>cscore){
                       bestsc=score;
	           }
                       
				 if (fopt > score){
	            	return;
                 }
	              if(cscore<acc){
                  for(int e=0;e<s.size();e++){
		            if(Measures.distance_Euclide_Individuals(
		            	state.population.subpops[subPop].individuals[indx],s.get(e))<nr)
		            	addit=false;
			        }
	              if(addit){
                      nbbest++;
                      s.add(state.population.subpops[subPop].individuals[indx]);
                  }
                }
        }
	      }
			//optima found by average by generation by job
			data[state.generation][((Integer)state.job[0]).intValue()] = nbbest;
			System.out.println("Nombre d'optima:"+Integer.valueOf(nbbest).toString());
			System.out.println("Plus pret:"+Double.valueOf(bestsc).toString());
			if (MObiDE_Main.score<nbbest)
			MObiDE_Main.score=(double)nbbest;
      
    }
  
  public void finalStatistics(final EvolutionState state,final int result) {
    // Only job numberJobs-1 charts, reading the static arrays that the earlier jobs filled.
    if (((Integer)state.job[0]).intValue() == numberJobs - 1){
      //for each generation
	    for (int g=0; g<data.length; g++){
	    	double fit = 0;
	    	double nfe = 0;
	        for (int j=0; j<numberJobs; j++){
	          fit = fit + data[g][j];
	          nfe = nfe + nfes[g][j];
      }
	    // E.g. two jobs with counts 3 and 5 and NFEs 1000 and 1200 give the point (1100, 4).
	    fit = fit / numberJobs;
	    nfe = nfe / numberJobs;
      globalChart.addDataPoint(serie, nfe, fit);
	    }
    }
	}

	public void printImage(BufferedImage image,String stringToAdd) {
    if (fileName != null) {
      try {
        // The name is base, suffix, execution number and extension, e.g.
        // "MObiDE_Run_5_Dim_2_Size_100_shubert1.png". Write failures are printed, not thrown.
        // The execution number moves past the files this suffix already has.
        while (new File(fileName+stringToAdd+numExecution+"."+imageType).exists())
          numExecution++;
        File popfile = new File(fileName+stringToAdd+numExecution+"."+imageType);
        ImageIO.write(image, imageType, popfile);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
}
