/*
 * Runs the multimodal batch. For each modality from index 2 on, it adds two diagrams to the shared
 * statistics. Then for each benchmark function, accuracy and dimension, it selects the function,
 * builds the parameter array, lets NSGA2MM_Problem_DataBase.parametrize fill in bounds and niche
 * radius, and launches a run through ReEvolve.main. The statistics are saved once after all runs.
 */
package fr.unice.i3s.mind.nsga2mm.experimentation;

import fr.unice.i3s.mind.common.ReEvolve;
import fr.unice.i3s.mind.common.statistics.CSVStatistics;
import fr.unice.i3s.mind.common.statistics.Diagram;
import fr.unice.i3s.mind.common.statistics.Experiment;

public class NSGA2MM_SimpleMain 
{
	public static CSVStatistics gplot;

	public static void main(String[] args)
	{
		String[] Modalities = {
				"none",
				"mo",
				"mm"};

		String[] HModalities = {
					"MonoModal & MonoObjective", 
					"MultiObjective", 
					"MultiModal"};
		
		Integer Dimensionality[] = {2};
		Double Accuracies[] = {.0001};
			
		// The same CSVStatistics instance is stored in NSGA2MM_ExpeMain.gplot, so both classes
		// write to one collection.
		gplot = NSGA2MM_ExpeMain.gplot = new CSVStatistics("Experimentation Statistics","NSGA-2 ECJ Experimentation");
		
		gplot.Experiments.add(new Experiment("High Dimensional MultiModal processing"));
		// Starting at 2 runs only the "mm" modality; diagram numbers come from (m-2)*2, so m = 2
		// gives diagrams 1 and 2.
		for( Integer m = 2; m < Modalities.length; m++)
		{
			gplot.Experiments.get(0).addDiagram(new Diagram((((m-2)*2) + 1)+". MultiModal Optimisation Results","Mean number of optima over generations ("+HModalities[m]+")","","Generation","Average number of found optima"));
			gplot.Experiments.get(0).addDiagram(new Diagram((((m-2)*2) + 2)+". MultiModal Optimisation Results","Genotype Variance over generation","","Generation","Variance"));
	
			for(Integer ctpb = 0; ctpb < NSGA2MM_Problem_DataBase.fncsLst.length; ctpb++)
			{
				// Must come before parametrize, which switches on the name chosen here.
				NSGA2MM_Problem_DataBase.setFunctionIdx(ctpb);
					
				//Reset Result Base
				NSGA2MM_Problem.bestCount = 0.0;

				for(Integer ac = 0; ac < Accuracies.length; ac++)
				{
					for(Integer d = 0; d < Dimensionality.length; d++)
					{
						// parametrize overwrites the min-gene and max-gene entries at indices 9
						// and 11 and reads indices 7, 13 and 17, so the entries must not be
						// reordered.
						String evolve_param[] = {"-file", "./params/custom/NSGA2.params",
								"-p","jobs=5",
								"-p","quit-on-run-complete=false",
								"-p","pop.subpop.0.species.genome-size="+Dimensionality[d].toString(),
								"-p","pop.subpop.0.species.min-gene=0",
								"-p","pop.subpop.0.species.max-gene=0",
								"-p","pop.subpop.0.size=200",
								"-p","generations=1000",
								"-p","eval.problem.modality="+Modalities[m]};
						

						evolve_param = NSGA2MM_Problem_DataBase.parametrize(evolve_param);
						
						// Set after parametrize so the driver's accuracy replaces the value
						// parametrize writes for Modified Rastrigin.
						NSGA2MM_Problem_DataBase.accuracy = Accuracies[ac];
		
						ReEvolve.main(evolve_param);
					}
				}	
			}

			
		}
		
		gplot.save();
	}
	
}
