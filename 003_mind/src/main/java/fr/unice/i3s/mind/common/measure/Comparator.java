/*
 * Sorts individuals by a single objective for ECJ's sorting routines. With maximise set, lt treats
 * the larger objective value as "less" so it sorts first; otherwise the smaller value sorts first.
 * Both methods read the objective at index nobjective from the fitness cast to MObiDE_Fitness, and
 * both return false when the two values are equal.
 */
package fr.unice.i3s.mind.common.measure;

import ec.Individual;
import ec.util.SortComparator;

import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

public class Comparator implements SortComparator {

	 /**
	  * Objective index compared; it must be valid for the fitness of every individual passed in.
	  */
	 public int nobjective;
	 public boolean maximise;
	 
	 public Comparator(int nobjective, boolean maximise) {
		super();
		this.nobjective = nobjective;
		this.maximise = maximise;
	}

	public  boolean lt(Object first, Object second)   {
            Individual ind1 = (Individual) first;
            Individual ind2 = (Individual) second;
            // Example with maximise true: values 5 and 3 give lt true, so 5 is placed before 3.
            if(maximise) {
		        if(((MObiDE_Fitness) ind1.fitness).getObjective(nobjective) > ((MObiDE_Fitness) ind2.fitness).getObjective(nobjective)) {      
		        	return true;  
		        }else {
		        	return false;
		        }
            }else {
            	if(((MObiDE_Fitness) ind1.fitness).getObjective(nobjective) < ((MObiDE_Fitness) ind2.fitness).getObjective(nobjective)) {      
		        	return true;  
		        }else {
		        	return false;
		        }
            }
    }

	@Override
	public  boolean gt(Object first, Object second)   {
	        Individual ind1 = (Individual) first;
	        Individual ind2 = (Individual) second;
	        // gt mirrors lt, so for any pair with unequal values exactly one of the two returns
	        // true.
	        if(maximise) {
		        if(((MObiDE_Fitness) ind1.fitness).getObjective(nobjective) < ((MObiDE_Fitness) ind2.fitness).getObjective(nobjective)) {      
		        	return true;  
		        }else {
		        	return false;
		        }
	        }else {
	        	if(((MObiDE_Fitness) ind1.fitness).getObjective(nobjective) > ((MObiDE_Fitness) ind2.fitness).getObjective(nobjective)) {      
		        	return true;  
		        }else {
		        	return false;
		        }
	        }
	}
	 
}
