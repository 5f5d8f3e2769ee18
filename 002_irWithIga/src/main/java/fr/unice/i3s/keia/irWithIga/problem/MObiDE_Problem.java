/*
 * Evaluates real-vector individuals whose fitness is MObiDE_Fitness. setup loads one pluggable
 * Objective for every objective except the last, each from the parameter objective.i under the
 * problem base. evaluate fills those objectives, then sets the last one to the mean Euclidean
 * distance from the individual to every member of its subpopulation. prepareToEvaluate runs before
 * evaluation and points each MObiDE_Fitness back at the individual that owns it.
 */
package fr.unice.i3s.keia.irWithIga.problem;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.Subpopulation;
import ec.simple.SimpleProblemForm;
import ec.util.ParamClassLoadException;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.mind.mobide.MObiDE_Fitness;
import fr.unice.i3s.keia.irWithIga.objective.Objective;

public class MObiDE_Problem extends Problem implements SimpleProblemForm
{
    public static double fOpt;
    public static long nfe;

    private static final String P_OBJECTIVE = "objective";
    private static final String P_NUM_OBJECTIVE = "multi.fitness.num-objectives";

    private Objective[] objectives;

    public MObiDE_Problem()
    {
        objectives = new Objective[0];
    }

    @Override
    public void setup(EvolutionState state, Parameter base)
    {
        super.setup(state, base);
        int numObjectives = state.parameters.getInt(new Parameter(P_NUM_OBJECTIVE),null);
        // The array has one slot per objective, but the loop fills only the first numObjectives-1;
        // the last objective is computed in this class without an Objective instance.
        objectives = new Objective[numObjectives];

        Parameter param;
        for(int i = 0; i < numObjectives - 1; i++)
        {
            param = base.push(P_OBJECTIVE).push(i+"");
            try
            {
                // On a load failure the stack trace is printed and the run stops below.
                Objective obj = (Objective)(state.parameters.getClassForParameter(param, null,Objective.class).newInstance());
                obj.setup(state, param);
                objectives[i] = obj;
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (ParamClassLoadException e)
            {
                e.printStackTrace();
            }
            // A failed load leaves the slot null, and fatal then stops the run, naming the failing
            // parameter.
            if (objectives[i] == null) state.output.fatal("The objective could not be loaded or instantiated.", param);
        }

    }

    @Override
    public void prepareToEvaluate(EvolutionState state, int threadnum)
    {
        super.prepareToEvaluate(state, threadnum);
        for (int i = 0; i < state.population.subpops.length; i++)
        {
            Subpopulation mypop = state.population.subpops[i];
            for (int t = 0; t < mypop.individuals.length; t++)
            {

                ((MObiDE_Fitness)mypop.individuals[t].fitness).individual = mypop.individuals[t];
            }
        }
    }

    @Override
    public void finishEvaluating(EvolutionState state, int threadnum)
    {
        super.finishEvaluating(state, threadnum);
    }


    public void evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum)
    {
        if (!(ind instanceof DoubleVectorIndividual))
        {
            state.output.fatal("The individuals for this problem should be DoubleVectorIndividuals.");
        }

        // The fitness's own objective array is written in place, so the results are stored without
        // any setter call.
        double[] objectives = ((MObiDE_Fitness)ind.fitness).getObjectives();

        // The pluggable objectives are computed only for individuals not yet evaluated, but the
        // distance below is recomputed on every call because it depends on the current population.
        if(!ind.evaluated)
        {
            for (int i = 0; i < objectives.length-1; i++)
            {
                objectives[i] = this.objectives[i].evaluate(state,ind,subpopulation,threadnum);
            }
            ind.evaluated = true;
        }

        objectives[objectives.length-1] = getDistAll(state,ind,subpopulation);
    }


    private double getDistAll(EvolutionState state, Individual ind, int subpopulation)
    {
        Subpopulation mypop;
        mypop = state.population.subpops[subpopulation];

        double retval = 0;

        for (int t1 = 0; t1 < mypop.individuals.length; t1++)
        {
            retval += distance_Euclide_Individuals(ind, mypop.individuals[t1]);
        }
        // The average includes the individual itself when it belongs to the subpopulation, which
        // adds 0: distances 0, 1, 2 and 3 give 6/4 = 1.5. An empty subpopulation gives 0/0, which
        // is NaN.
        retval /= mypop.individuals.length;

        return retval;
    }

    /**
     * Loops over the first genome's length, so the second genome must be at least as long; e.g.
     * (0,0) and (3,4) give sqrt(9+16) = 5.
     */
    private static double distance_Euclide_Individuals(Individual ind1, Individual ind2)
    {
        DoubleVectorIndividual iv1 = (DoubleVectorIndividual) ind1;
        DoubleVectorIndividual iv2 = (DoubleVectorIndividual) ind2;
        double[] g1 = iv1.genome;
        double[] g2 = iv2.genome;
        int tg, numDecisionVars;

        numDecisionVars = g1.length;
        double sum = 0.0;
        double tmp;

        for (tg = 0; tg < numDecisionVars; tg++)
        {
            tmp = g1[tg] - g2[tg];
            sum += tmp * tmp;
        }

        return Math.sqrt(sum);
    }
}
