/*
 * Contract for one objective: set up from parameters, then evaluate returns one value per
 * individual.
 */
package fr.unice.i3s.keia.irWithIga.objective;

import ec.EvolutionState;
import ec.Individual;
import ec.Setup;

public interface Objective extends Setup
{
    double evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum);

    void setMultiplier(int multiplier);
}
