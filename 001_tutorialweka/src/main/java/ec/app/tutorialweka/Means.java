/*
 * Serves as an ECJ problem that the simple evaluator calls through evaluate for each individual.
 */
package ec.app.tutorialweka;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.simple.SimpleProblemForm;

public class Means extends Problem implements SimpleProblemForm
{
    /**
     * Fixed so serialized instances of this class stay compatible.
     */
    private static final long serialVersionUID = -4163118155469559149L;

    public void evaluate(final EvolutionState state, final Individual ind, final int subpopulation, final int threadnum)
    {
    }
}
