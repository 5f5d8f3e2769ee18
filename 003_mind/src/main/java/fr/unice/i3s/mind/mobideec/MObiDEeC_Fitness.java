package fr.unice.i3s.mind.mobideec;

import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

/**
 * MObiDE fitness with the Pareto rank set by the evaluator and a counter for the component
 * individuals.
 */
public class MObiDEeC_Fitness extends MObiDE_Fitness {

	public int rank;
	public int counter;
	public static double niche_radius;

}
