package fr.unice.i3s.mind.mobide;

import ec.Individual;
import ec.multiobjective.MultiObjectiveFitness;

/**
 * Multi-objective fitness linked back to its individual, with the hypervolume share the measures
 * assign to it. betterThan stays Pareto dominance, on which the DE replacement relies.
 */
public class MObiDE_Fitness extends MultiObjectiveFitness {

	public Individual individual;
	public double hypervolume;

}
