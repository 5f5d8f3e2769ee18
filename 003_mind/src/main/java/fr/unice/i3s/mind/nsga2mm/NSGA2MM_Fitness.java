package fr.unice.i3s.mind.nsga2mm;

import ec.Individual;
import ec.multiobjective.nsga2.NSGA2MultiObjectiveFitness;

/**
 * NSGA-II fitness linked back to its individual, keeping the generation it was evaluated in.
 */
public class NSGA2MM_Fitness extends NSGA2MultiObjectiveFitness {

	public Individual individual;
	public int gen;

	public void setGen(int gen) {
		this.gen = gen;
	}

}
