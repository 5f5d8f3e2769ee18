package fr.unice.i3s.mind.nsga2mm.experimentation;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.Subpopulation;
import ec.simple.SimpleProblemForm;
import ec.util.Parameter;
import ec.util.QuickSort;
import ec.util.SortComparator;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.mind.common.measure.Measures;
import fr.unice.i3s.mind.common.statistics.Diagram;
import fr.unice.i3s.mind.common.statistics.LegendElement;
import fr.unice.i3s.mind.common.statistics.LegendElements;
import fr.unice.i3s.mind.nsga2mm.NSGA2MM_Fitness;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;

/**
 * The NSGA-II Problem. Contain a problem DB obtained from NSGA2MM_Problem_DataBase
 * 
 * Evaluates the given individuals and put them in the NSGA2 fitness object
 */

public class NSGA2MM_Problem extends Problem implements SimpleProblemForm {
	private static final long serialVersionUID = 1L;

	// Database of problem
	private NSGA2MM_Problem_DataBase _pdb = new NSGA2MM_Problem_DataBase();

	// All experiments
	private double niche_radius;		// niching radius
	private String modality;

	private Integer _jobIdx;		// Index of the current job

	/*
		STATISTICS
	*/
	static XYSeries curSerie = null;
        static XYSeries curSerie2;
        static Diagram diagr, diagr2;
        static Long nEval;

        // Tracking results
        static double[][] simpleSerie;
        static double allDist;
        public static double bestCount;

        // Max => 1 serie, 2 graphs, finally display number of good optima
	public static String typeExp = "meanopt";                                               // Mean number of optima : 1 serie, 2 graphs, finally display mean

	/*
	 Initiliase parameters and Parse param file
	*/
	public void setup(final EvolutionState state, final Parameter base)
	{
		super.setup(state, base);

                nEval = 0L;

		// Declare computing location
		String expeMsg = "";
		// ECJ stores the current job number as an Integer in job[0]; job 0 starts the shared
		// tables.
		_jobIdx = (Integer)state.job[0];

                // Starts at the smallest positive double; finishEvaluating resets it to 0 after
                // each generation.
                allDist = Double.MIN_VALUE;

		// Retrieve parameters
   		niche_radius = Double.parseDouble(state.parameters.getStringWithDefault(base.push("mm_niche_radius"), null, "0.1"));
   		modality = state.parameters.getStringWithDefault(base.push("modality"), null, "none");

   		// To know during launch
   		Integer gensz = Integer.parseInt(state.parameters.getProperty("pop.subpop.0.species.genome-size"));
   		Integer Pop = Integer.parseInt(state.parameters.getProperty("pop.subpop.0.size"));
		Integer _jobs = Integer.parseInt(state.parameters.getProperty("jobs"));
		Double accur = NSGA2MM_Problem_DataBase.accuracy;
   		Integer expen = NSGA2MM_ExpeMain.gplot.experiment;
   		// diagn must be at least 1: diagn-1 is the optima diagram and diagn the variance diagram
   		// added as a pair by NSGA2MM_ExpeMain.
   		Integer diagn = NSGA2MM_ExpeMain.gplot.Experiments.get(expen).diagram;

		// Setup for Job 0 => Initiate tables in which we will keep each results.
   		if(_jobIdx == 0)
   		{
                  // Initialize best results
                  bestCount = 0;

              	expeMsg = "Fonction " + NSGA2MM_Problem_DataBase.curFunctionName;

                  Integer gens = Integer.parseInt(state.parameters.getProperty("generations"));

                  // Row 0 holds the optima count or success rate, row 1 the mean distance; one
                  // column per generation.
                  simpleSerie = new double[2][gens];

                  // #1 - We are currently SIMULATING with one problem type and one way of getting the global optimas
                  // That causes problem in the graph, when at the same time we get the SRteffort and SRoptima => We erase serie
                  // if not enough the max optima
                  if(curSerie == null || !typeExp.equals("max") || !curSerie.getKey().equals("Fonction " + NSGA2MM_Problem_DataBase.curFunctionName))
                  {
                   		curSerie = new XYSeries("Fonction " + NSGA2MM_Problem_DataBase.curFunctionName);
                   		curSerie2 = new XYSeries("Fonction " + NSGA2MM_Problem_DataBase.curFunctionName + " diversity");

                   		// Add to general diagram
                   		NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn - 1).addSeries(curSerie);
                   		NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn).addSeries(curSerie2);

                   		// Get global graph
                   		diagr = NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn - 1);
                   		diagr2 = NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn);

      				LegendElements le = diagr.legends.lecoll.get(diagr.serie);

                        	le.les.add(new LegendElement("Problem type", NSGA2MM_Problem_DataBase.curFunctionName));
                                le.les.add(new LegendElement("Generations", gens.toString()));
      				if(modality.equals("none"))
      					le.les.add(new LegendElement("Modality", "MonoModal"));
      				else if(modality.equals("mo"))
      					le.les.add(new LegendElement("Modality", "MultiObjective"));
      				else
      					le.les.add(new LegendElement("Modality", "MultiModal"));
                        	le.les.add(new LegendElement("Problem dimensions", gensz.toString()));
                        	le.les.add(new LegendElement("Pop. size", Pop.toString()));
                        	le.les.add(new LegendElement("Nb runs", _jobs.toString()));
                        	le.les.add(new LegendElement("Accuracy", accur.toString()));

      				le = diagr2.legends.lecoll.get(diagr2.serie);

                        	le.les.add(new LegendElement("Problem type", NSGA2MM_Problem_DataBase.curFunctionName));
      				if(modality.equals("none"))
      					le.les.add(new LegendElement("Modality", "Mono-Modal"));
      				else if(modality.equals("mo"))
      					le.les.add(new LegendElement("Modality", "Multi-Objectif"));
      				else
      					le.les.add(new LegendElement("Modality", "Multi-Modal"));
                        	le.les.add(new LegendElement("Problem dimensions", gensz.toString()));
                        	le.les.add(new LegendElement("Pop. size", Pop.toString()));
                        	le.les.add(new LegendElement("Nb runs", _jobs.toString()));
                        	le.les.add(new LegendElement("Accuracy", accur.toString()));

                    // Since now we have a serie
                    NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn - 1).serie = NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn - 1).seriesCollection.getSeriesCount();
                    NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn).serie = NSGA2MM_ExpeMain.gplot.Experiments.get(expen).Diagrams.get(diagn).seriesCollection.getSeriesCount();
                  }
   		}


	}

        /*
                When finished with a thread
        */
	public void finishEvaluating(final EvolutionState state, final int threadnum)
	{
        	super.finishEvaluating(state, threadnum);

        	// countOptima sorts the population array in place.
        	double ocount = countOptima(state);
		int _jobs = Integer.parseInt(state.parameters.getProperty("jobs"));
		int _pop = state.population.subpops[0].individuals.length;

                // We update the best number of global optima
                if(ocount > bestCount)
                        bestCount = ocount;


                // If we run only with one job, just keep the graph
                if(_jobs == 1)
                {
                  if(!typeExp.equals("max"))
                  {
                    curSerie.add(state.generation, ocount);

                    // Keep in mind that we must divid by the number of individuals
                    curSerie2.add(state.generation, allDist / _pop);
                  }
                }
                // Has to compute the mean afterswards
                else
                {
                  // Keep in memory on the first job because initiate the table
		  if (_jobIdx == 0)
		  {
                    // Job 0 overwrites each cell, middle jobs add to it, and the last job adds and
                    // divides. With 5 jobs the cell holds the sum of 5 values divided by 5. This
                    // needs jobs to run in index order over the same number of generations.
                    simpleSerie[0][state.generation] = ocount;

                    // Keep in mind that we must divid by the number of individuals
                    simpleSerie[1][state.generation] = allDist / _pop;
                  }
                  // Last job: add its values and compute the mean
		  else if (_jobIdx == (_jobs-1)) 
		  {
                    simpleSerie[0][state.generation] += ocount;

                    // Keep in mind that we must divid by the number of individuals
                    simpleSerie[1][state.generation] += allDist / _pop;

                    simpleSerie[0][state.generation] /= _jobs;
                    simpleSerie[1][state.generation] /= _jobs;

                    // Only get the best the last generation
                    if(typeExp.equals("max"))
                    {
                    	// Update the serie if the last generation
                    	if(state.generation == (Integer.parseInt(state.parameters.getProperty("generations"))-1))
                    	{
	                    // Caps the best count at the known number of optima.
	                    if(bestCount > NSGA2MM_Problem_DataBase.Nopt)
	                    {
				bestCount = NSGA2MM_Problem_DataBase.Nopt;
	                    }

			    // Get the corresponding index based on the accuracy
			    Integer index;
		 	    // Stops at the first index where accuracy * 10^index equals 1 exactly, e.g. 0.01
		 	    // gives 2. If none matches, index ends at 100.
		 	    for(index = 1; index < 100 && NSGA2MM_Problem_DataBase.accuracy * Math.pow(10, index) != 1; ++index);

                            // Add our best count
                    	    curSerie.add(index.intValue(), bestCount);

                            // Add the little variation for population
                    	    curSerie2.add(state.generation, simpleSerie[1][state.generation]);
                     	 }
                         else
                            curSerie2.add(state.generation, simpleSerie[1][state.generation]);
                     }
                     else
                     {
                            // Add our best count
                    	    curSerie.add((float)nEval, simpleSerie[0][state.generation]);

                            // Add the little variation for population
                    	    curSerie2.add((float)nEval, simpleSerie[1][state.generation]);
                     }

                     // Add the number of evaluations for last generation
                     if(state.generation == (Integer.parseInt(state.parameters.getProperty("generations"))-1))
                     {
                     	// Add generation for the last
                     	diagr.legends.lecoll.get(diagr.serie-1).addLegend("NFE",nEval.toString());
                     }
                  }
                  // Update the serie if we are actually not finished
		  else
                  {
                    simpleSerie[0][state.generation] += ocount;

                    // Keep in mind that we must divid by the number of individuals
                    simpleSerie[1][state.generation] += allDist / _pop;
		  }
                }

                // Reset distance info
                allDist = 0;
	}

	/*
	 Sorting the list
	*/	
	private Individual[] sortList(EvolutionState state)
	{
    		// lt returns true for the larger objective, so the array is sorted best first, in
    		// place.
    		QuickSort.qsort(state.population.subpops[0].individuals, new SortComparator(){
        		public boolean lt(Object a, Object b){
            			final Individual individualA = (Individual)a;
            			final Individual individualB = (Individual)b;
                                // MAXIMISATION !
            			if(((NSGA2MM_Fitness)individualA.fitness).getObjective(0) > ((NSGA2MM_Fitness)individualB.fitness).getObjective(0))
                			return true;
            			return false;
        		}

        		public boolean gt(Object a, Object b){
            			final Individual individualA = (Individual)a;
            			final Individual individualB = (Individual)b;
                                // MAXIMISATION !
            			if(((NSGA2MM_Fitness)individualA.fitness).getObjective(0) < ((NSGA2MM_Fitness)individualB.fitness).getObjective(0))
                			return true;
            			return false;
        		}
		});

		return state.population.subpops[0].individuals;
	}

        /*
                Return the number of optima we have in the population
        */
        private double countOptima(EvolutionState state)
	{
                double fopt = NSGA2MM_Problem_DataBase.Fopt;
                double accuracy = NSGA2MM_Problem_DataBase.accuracy;
                ArrayList<Individual> selected = new ArrayList<Individual>();

		// We take out the Individuals from the Subpopulation & we sort them
		Individual[] inds = sortList(state);

                // Return the number of global optima we get in the population
                for(int i=0; i<inds.length; ++i)
                {
                   // Check if it is in the circle of the best because happen in many times
                   if(Measures.distance_Euclide(((NSGA2MM_Fitness)inds[i].fitness).getObjective(0), fopt) <= accuracy)
                   {
                        // A point within accuracy of Fopt counts only if it is at least
                        // niche_radius from every point already kept. Since the list is sorted
                        // best first, the fittest point of each niche is kept.
                        Boolean do_not_add = false;

                        // Niching => nearly the same individual
                        for (int s = 0; s < selected.size(); ++s)
                        {
		            // Niche radius
	          	    if (Measures.distance_Euclide_Individuals(inds[i], selected.get(s)) < niche_radius)
          		    {
          		    	// If found add to true
          				do_not_add = true;
          				break;
          		    }
   		        }

   		        if(! do_not_add)
   		        {
                          selected.add(inds[i]);
   		        }
   		   }
                }

                // Selected contain all the found global optima
		double ret_count = selected.size();

		// Other modes return a rate: 3 found with Nopt = 6 gives 0.5.
		if(typeExp.equals("max") || typeExp.equals("meanopt"))
		                return ret_count;

                // We return the success rate
		return (ret_count / NSGA2MM_Problem_DataBase.Nopt);
	}

        /*
                Get the distance to every other individual, for calculation of mean distance and fitness of the population
        */
        private double getDistAll(EvolutionState state, Individual ind)
	{
		Subpopulation mypop = state.population.subpops[0];
		int popsize = mypop.individuals.length;
		// The sum includes the distance to ind itself, which is 0. The reciprocal makes crowded
		// individuals score higher; if all individuals coincide the sum is 0 and the result is
		// Infinity.
		double retval = 0;
		for(int i = 0; i < popsize; i++)
                {
                	retval += Measures.distance_Euclide_Individuals(ind, mypop.individuals[i]);
		}

		// We want to maximize
                return(1 / retval);
	}

        /*
                When we must generate fitness
        */
	public void prepareToEvaluate(EvolutionState state, int threadnum)
	{
		super.prepareToEvaluate(state, threadnum);

              	// The fitness setup and setGen are applied only through individual 0's fitness.
              	if(state.generation == 0)
              	{
              		Subpopulation mypop = state.population.subpops[0];
                       	((NSGA2MM_Fitness)mypop.individuals[0].fitness).setup(state, new Parameter(""));
              	}

		((NSGA2MM_Fitness)state.population.subpops[0].individuals[0].fitness).setGen(state.generation);

                // Reset each fitness item
             	Subpopulation mypop = state.population.subpops[0];
		// Every individual is marked unevaluated so evaluate runs on all of them each generation;
		// the fitness also gets a back-link to its individual.
		for(int t=0; t<mypop.individuals.length; t++)
		{
			mypop.individuals[t].evaluated = false;
			((NSGA2MM_Fitness)mypop.individuals[t].fitness).individual = mypop.individuals[t];
		}
	}

        /*
                Evaluate one item
        */
	public void evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum)
	{
                if (!(ind instanceof DoubleVectorIndividual))
                {
                        state.output.fatal("The individuals for this problem should be DoubleVectorIndividuals.");
                }

            	// The objectives array needs at least two entries. It is filled here and handed
            	// back through setObjectives.
            	double[] fitnesses = ((NSGA2MM_Fitness)ind.fitness).getObjectives();

                // The objective is rounded to float precision before it is stored.
                float objective0 = (float)_pdb.Evaluate(ind);
            	fitnesses[0] = objective0;                      // Get the objective

                // Counts evaluations for this job only, since setup resets it.
                nEval += 1;

                // With modality "none" the second objective is 0. Otherwise it is the reciprocal
                // distance sum, added to allDist and divided by the population size in
                // finishEvaluating.
                if(modality.compareTo("none") == 0)
                    fitnesses[1] = 0;
                else
                {
                    // Second performed objective should be cumul distance
                    fitnesses[1] = (float)getDistAll(state, ind);

                    // Sum to avg later
                    allDist += fitnesses[1];
                }

    		((NSGA2MM_Fitness)ind.fitness).setObjectives(state,fitnesses);

    		// Evaluation is done
        	ind.evaluated = true;
	}
}
