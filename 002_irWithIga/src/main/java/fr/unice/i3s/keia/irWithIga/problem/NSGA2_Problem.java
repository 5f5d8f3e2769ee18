/*
 * Evaluates real-vector individuals whose fitness is ECJ's MultiObjectiveFitness. setup loads one
 * pluggable Objective for each objective but the last, each from objective.i under the problem
 * base, and reads the modality. evaluate fills the first objectives from those instances. The last
 * objective is 0 unless modality is exactly "mm", in which case it is the inverse of the summed
 * Euclidean distance to every member of the subpopulation. prepareToEvaluate clears every
 * evaluated flag before each evaluation pass.
 */
package fr.unice.i3s.keia.irWithIga.problem;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.Subpopulation;
import ec.multiobjective.MultiObjectiveFitness;
import ec.simple.SimpleProblemForm;
import ec.util.ParamClassLoadException;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.keia.irWithIga.objective.Objective;

public class NSGA2_Problem extends Problem implements SimpleProblemForm
{

    private static final long serialVersionUID = 1L;

    private static final String P_OBJECTIVE = "objective";
    private static final String P_NUM_OBJECTIVE = "multi.fitness.num-objectives";
    // "mm" enables the distance-based last objective
    private String modality;

    private Objective[] objectives;


    public NSGA2_Problem()
    {
        objectives = new Objective[0];
    }

    /**
     * Sets up the problem: loads one Objective per objective except the last one, and reads the modality.
     *
     * @param state
     * @param base
     */
    public void setup(EvolutionState state, Parameter base)
    {
        super.setup(state, base);
        int numObjectives = state.parameters.getInt(new Parameter(P_NUM_OBJECTIVE),null);
        // multi.fitness.num-objectives must be at least 1; a value of 1 leaves no pluggable
        // objectives, only the computed last objective.
        objectives = new Objective[numObjectives-1];

        Parameter param;
        for(int i = 0; i < numObjectives - 1; i++)
        {
            param = base.push(P_OBJECTIVE).push(i+"");
            try
            {
                // On a load failure the stack trace is printed and the run stops below.
                Objective obj = (Objective)(state.parameters.getClassForParameter(param, null, Objective.class).newInstance());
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
            // A failed load leaves the slot null, and fatal then stops the run, naming the
            // parameter.
            if (objectives[i] == null) state.output.fatal("The objective could not be loaded or instantiated.", param);
        }

        // Defaults to "none" when unset, so modality is never null in evaluate.
        modality = state.parameters.getStringWithDefault(base.push("modality"), null,"none");
    }


    /**
     * Inverse of the summed distance to all individuals of the subpopulation
     */
    private double getDistAll(EvolutionState state, Individual ind, int subpopulation)
    {
        Subpopulation mypop = state.population.subpops[subpopulation];
        int popsize = mypop.individuals.length;
        double retval = 0;

        for (int t1 = 0; t1 < popsize; t1++)
        {
            retval += distance_Euclide_Individuals(ind, mypop.individuals[t1]);
        }

        // The sum includes the individual's zero distance to itself. Distances 0, 1, 2 and 3 give
        // 1/6 ≈ 0.167, so crowded individuals score higher than isolated ones. If every distance
        // is 0, the double division gives positive infinity.
        return (1.0d / retval);


    }

    /**
     * Método de preparação (reset)
     */
    public void prepareToEvaluate(EvolutionState state, int threadnum)
    {
        super.prepareToEvaluate(state, threadnum);

        int i, t;
        for (i = 0; i < state.population.subpops.length; i++)
        {
            Subpopulation mypop = state.population.subpops[i];
            for (t = 0; t < mypop.individuals.length; t++)
            {
                // Marks every individual as not yet evaluated before the pass; evaluate sets the
                // flag again once it has written the objectives.
                mypop.individuals[t].evaluated = false;
            }

        }
    }

    /**
     * Método de evaluación de f1(x), f2(x)
     */
    public void evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum)
    {
        if (!(ind instanceof DoubleVectorIndividual))
            state.output.fatal("The individuals for this problem should be DoubleVectorIndividuals.");

        double[] objectives = ((MultiObjectiveFitness)ind.fitness).getObjectives();

        // The fitness's own array is filled in place, and only its first length-1 entries come
        // from the loaded objectives, so the fitness must hold numObjectives entries.
        for (int i = 0; i < objectives.length-1; i++)
        {
            objectives[i] = this.objectives[i].evaluate(state,ind,subpopulation,threadnum);
        }

        // compareTo tests for an exact, case-sensitive match with "mm"; any other value, including
        // the default "none", makes the last objective a constant 0.
        if(modality.compareTo("mm")!=0)
        {
            objectives[objectives.length-1] = 0;
        }
        else
        {
            objectives[objectives.length-1] = getDistAll(state,ind,subpopulation);
        }

        ((MultiObjectiveFitness)ind.fitness).setObjectives(state, objectives);
        ind.evaluated = true;
    }


    /**
     * Calculate the Euclidean distance between two points, represented by the values of their decision variables
     *
     * @param ind1
     * @param ind2
     */
    private static double distance_Euclide_Individuals(Individual ind1, Individual ind2)
    {
        DoubleVectorIndividual iv1 = (DoubleVectorIndividual) ind1;
        DoubleVectorIndividual iv2 = (DoubleVectorIndividual) ind2;
        // Only the first genome's length is read, so the second genome must be at least as long;
        // e.g. (0,0) and (3,4) give sqrt(9+16) = 5.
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
