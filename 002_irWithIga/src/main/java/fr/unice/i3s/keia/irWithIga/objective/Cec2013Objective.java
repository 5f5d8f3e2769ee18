package fr.unice.i3s.keia.irWithIga.objective;

import cec2013.CEC2013;
import cec2013.Func;

import ec.EvolutionState;
import ec.Individual;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;

/**
 * The value of one CEC'2013 function at the individual's genome, times the multiplier. The
 * function is the 0-based index read from base.function.
 */
public class Cec2013Objective implements Objective
{
    private static final String P_FUNCTION = "function";

    private Func function;
    private int multiplier = 1;

    public void setup(EvolutionState state, Parameter base)
    {
        function = new CEC2013().getFunctions().get(state.parameters.getInt(base.push(P_FUNCTION), null));
    }

    public double evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum)
    {
        return multiplier * function.evaluate(((DoubleVectorIndividual) ind).genome);
    }

    public void setMultiplier(int multiplier)
    {
        this.multiplier = multiplier;
    }
}
