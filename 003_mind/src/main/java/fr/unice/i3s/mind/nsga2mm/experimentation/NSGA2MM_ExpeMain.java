package fr.unice.i3s.mind.nsga2mm.experimentation;

import fr.unice.i3s.mind.common.ReEvolve;
import fr.unice.i3s.mind.common.statistics.CSVStatistics;
import fr.unice.i3s.mind.common.statistics.Diagram;
import fr.unice.i3s.mind.common.statistics.Experiment;

public class NSGA2MM_ExpeMain {
	// Two types of tests: Does our work surpass the original (maximize all global optima) ; Does our work give us the Success Rate (good sub-optima)

	public static CSVStatistics gplot;
        public static String resultsPath = "../../ECJResults/NSGA/";	


	public static void main(String[] args)
	{
		// Parameters for experimentations
		String[] evolve_param = new String[]{	"-file","./params/custom/NSGA2.params",
							"-p","jobs=5",
							"-p", "quit-on-run-complete=false",
							"-p","pop.subpop.0.species.genome-size=2",
							"-p", "pop.subpop.0.species.min-gene=0",
							"-p", "pop.subpop.0.species.max-gene=0",
							"-p", "pop.subpop.0.size=200",
							"-p", "generations=",
							"-p", "eval.problem.modality=mm"		// Multimodal single-objective
							};
		// Creates the Statistic file management
		gplot=new CSVStatistics("Experimentation Statistics","NSGA-2 ECJ Experimentation");

		// Looking for MAXIMAL global optima obtainement
		gplot.Experiments.add(new Experiment("Comparison with original Multimodal NSGA-II"));
		gplot.Experiments.get(0).resume =
		  "This work is a try to compare the result of the original NSGA-II algorithm"
		  + " in MultiModal version."
		  ;
		// Order matters: NSGA2MM_Problem takes the optima diagram at diagram-1 and the variance
		// diagram at diagram.
		gplot.Experiments.get(0).addDiagram(new Diagram(
		  "6. Large Scale MultiModal Optimisation Results"
		  , "Mean Number of global optima over generations", ""
		  , "Generation"
		  , "Mean Number of found optima"));
		gplot.Experiments.get(0).addDiagram(new Diagram(
		  "6.1. Variance of population"
		  , "Genotype Variance over generation", ""
		  , "Generation"
		  , "Variance"));
		// Strategy for getting the best
		NSGA2MM_Problem.typeExp = "meanopt";

		// setFunctionIdx in the loop picks its function from this list, so the list must be set
		// first.
		NSGA2MM_Problem_DataBase.fncsLst = new String[]{"Vincent"};

		// For each function
		for(int functionIdx = 0; functionIdx<NSGA2MM_Problem_DataBase.fncsLst.length; functionIdx++)
		{
		  // Get next function name
		  NSGA2MM_Problem_DataBase.setFunctionIdx(functionIdx);

		  // Repeat for sizes
		  for(Integer sizeB = 2; sizeB < 3; sizeB = sizeB.intValue() * sizeB.intValue())
		  {
		    	// Indices 7, 13 and 15 are the values that follow "-p" for genome size,
		    	// subpopulation size and generations; reordering the array breaks these writes.
		    	// The size loop runs once: sizeB is 2, then 4, which fails < 3.
		    	evolve_param[7] = "pop.subpop.0.species.genome-size=" + sizeB.toString();
		    	evolve_param[13] = "pop.subpop.0.size=200";
		    	evolve_param[15] = "generations=1000";
		    			    	
		    	NSGA2MM_Problem_DataBase.parametrize(evolve_param);

		    			    	
		    	// Read by NSGA2MM_Problem as the tolerance around Fopt and as a legend entry, so
		    	// it must be set before evolving.
		    	NSGA2MM_Problem_DataBase.accuracy = 0.0001;		    	
		    	ReEvolve.main(evolve_param);

		  }
		}

		// Saves after the first experiment; the second block adds diagrams 7 and 7.1 to the same
		// experiment 0 and saves again.
		gplot.save();
		

		// looking for SUCCESS RATE obtainement
		gplot.Experiments.get(0).addDiagram(new Diagram(
		  "7. Large Scale MultiModal Optimisation Results"
		  , "SR over generations", ""
		  , "Generation"
		  , "Success Ratio"));
		gplot.Experiments.get(0).addDiagram(new Diagram(
		  "7.1. Variance of population"
		  , "Genotype Variance over generation", ""
		  , "Generation"
		  , "Variance"));

		// Strategy for getting the sub-optima
		NSGA2MM_Problem.typeExp = "sr";

		NSGA2MM_Problem_DataBase.fncsLst = new String[]{"Vincent"};

		// For each function
		for(int functionIdx = 0; functionIdx<NSGA2MM_Problem_DataBase.fncsLst.length; functionIdx++)
		{
		  // Get next function name
		  NSGA2MM_Problem_DataBase.setFunctionIdx(functionIdx);

		  // Repeat for sizes
		  for(Integer sizeB = 2; sizeB < 3; sizeB = sizeB.intValue() * sizeB.intValue())
		  {
		    	evolve_param[7] = "pop.subpop.0.species.genome-size=" + sizeB.toString();
		    	evolve_param[13] = "pop.subpop.0.size=200";
		    	evolve_param[15] = "generations=1000";
		    			    	
		    	NSGA2MM_Problem_DataBase.parametrize(evolve_param);

		    			    	
		    	NSGA2MM_Problem_DataBase.accuracy = 0.0001;		    	
		    	ReEvolve.main(evolve_param);

		  }
		}

		
		gplot.save();
		

	}

}
