/*
 * Computes a hypervolume for a whole front by slicing along the last objective and recursing on
 * the rest, then stores that one value on each member's MObiDE_Fitness. calculateHypervolume
 * drives the loop; surfaceUnchangedTo finds the next slice height and reduceNondominatedSet drops
 * the points that slice has used up. The measure is taken against the origin, because distance
 * starts at 0.
 */
package fr.unice.i3s.mind.common.measure;

import ec.EvolutionState;
import ec.Individual;
import ec.multiobjective.MultiObjectiveFitness;

import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

public class ECJ_HV {
	
	static public void assignHVolume( final EvolutionState state, final Individual[] front )
	{
		// The objective count is read from the first member, so an empty front throws here.
		final int numObjectives = ((MultiObjectiveFitness)front[0].fitness).getObjectives().length;
		// The swaps inside reorder front in place.
		final double volume = calculateHypervolume(front, front.length,numObjectives);
		// every member gets the hypervolume of the whole front
		for(int i = 0;i<front.length;i++){
			((MObiDE_Fitness)front[i].fitness).hypervolume = volume;
		}
		
	}
	
	static void swap(Individual[] front, int i, int j)
	{
		Individual temp = front[i];
		front[i] = front[j];
		front[j] = temp;
	}
	
	static double surfaceUnchangedTo(Individual[] front, int noPoints, int objective)
	{
		// The error is only printed; an empty range still fails on the read of front[0] below.
		if (noPoints < 1)
			System.err.println("run-time error");
		
		double minValue = ((MultiObjectiveFitness)front[0].fitness).getObjective(objective);
				
		for (int i = 1; i < noPoints; i++)
		{
			double value = ((MultiObjectiveFitness)front[i].fitness).getObjective(objective);
			if (value < minValue)
				minValue = value;
		}

		return minValue;
	}
	
	static int reduceNondominatedSet(Individual[] front, int noPoints, int objective, double threshold)
	{
		int n = noPoints;

		// A matching point is swapped with the last active slot and n shrinks, which moves it past
		// the returned count.
		for (int i = 0; i < n; i++)
			if ( ((MultiObjectiveFitness)front[i].fitness).getObjective(objective) <= threshold)
			{
				n--;
				swap(front, i, n);
			}
		
		return n;
	}
	
	static double calculateHypervolume(Individual[] front, int noPoints, int noObjectives)
	{
		double volume = 0;
		double distance = 0.0;
		int n = noPoints;
		while (n > 0)
		{
			int noNondominatedPoints = n;
			double tempVolume, tempDistance;
			
			// With two objectives the slice width is just the largest objective 0 among the active
			// points.
			if (noObjectives < 3)
			{
				if (noNondominatedPoints < 1)
					System.err.println("run-time error");
				tempVolume = ((MultiObjectiveFitness)front[0].fitness).getObjective(0);
				for (int i = 1; i < n; i++)
					tempVolume = Math.max(tempVolume, ((MultiObjectiveFitness)front[i].fitness).getObjective(0));
			}
			else
			{
				tempVolume = calculateHypervolume(front, noNondominatedPoints, noObjectives - 1);
			}
			
			tempDistance = surfaceUnchangedTo(front, n, noObjectives - 1);
			// Example, points (3,1) and (1,2): 3*(1-0)=3, (3,1) is dropped, then 1*(2-1)=1, giving
			// 4.
			volume += tempVolume * (tempDistance - distance);
			distance = tempDistance;
			n = reduceNondominatedSet(front, n, noObjectives - 1, distance);
		}
		
		return volume;
	}
	
}
