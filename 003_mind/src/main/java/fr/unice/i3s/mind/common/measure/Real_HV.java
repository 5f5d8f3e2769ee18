package fr.unice.i3s.mind.common.measure;

import ec.EvolutionState;
import ec.Individual;
import ec.multiobjective.MultiObjectiveFitness;
import ec.util.QuickSort;

import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

public class Real_HV {
	
	static public void assignHVolume( final EvolutionState state, final Individual[] front )
	{
		final int numObjectives = ((MultiObjectiveFitness)front[0].fitness).getObjectives().length; // number of objectives
		final Individual[][] frontByObjectives = new Individual[numObjectives][];

		for (int no = 0; no < numObjectives; no++)
		{
			// Sorting a copy of the array leaves front in its order; the individuals themselves
			// are shared.
			frontByObjectives[no] = front.clone();
			// The direction for each objective is taken from front[0] and applied to every member.
			boolean maximizing = ((MultiObjectiveFitness)front[0].fitness).maximize[no]; 
			QuickSort.qsort(frontByObjectives[no],new Comparator(no,maximizing));
		}

		for (int t = 0; t < front.length; t++)
		{
			((MObiDE_Fitness)front[t].fitness).hypervolume =1.0;
			for (int no = 0; no < numObjectives; no++)
			{
				final int itself = getMemberPosition(front[t], frontByObjectives[no]);
				// The ends of any sorted order get Double.MAX_VALUE and skip the remaining
				// objectives. With one or two members, every individual gets it.
				if ((itself == 0) || (itself == front.length - 1))
				{
					((MObiDE_Fitness)front[t].fitness).hypervolume = Double.MAX_VALUE;
				
					break;
				
				} else
				{
					// Only the preceding neighbour counts, so gaps of 2 and 3 give 6.
					Individual sibling = frontByObjectives[no][itself - 1];
					((MObiDE_Fitness)front[t].fitness).hypervolume *= Math.abs(((MultiObjectiveFitness)sibling.fitness).getObjective(no) - ((MultiObjectiveFitness)front[t].fitness).getObjective(no));
				}
			}
		}
	}
	/**
	 * Returns the index of an individual in a set
	 * 
	 * @param ind The individual to search the index for.
	 * @param front The set containing the individual.
	 * @return The index of an individual in a set or -1 if not available.
	 */
	private static int getMemberPosition(Individual ind, Individual[] front)
	{
		// Matched by reference, so equal individuals keep their own positions.
		for (int t = 0; t < front.length; t++)
			if (ind == front[t])
				return t;
		return -1;
	}
	
}
