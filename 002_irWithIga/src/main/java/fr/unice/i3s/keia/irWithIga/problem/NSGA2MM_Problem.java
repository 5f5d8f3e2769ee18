package fr.unice.i3s.keia.irWithIga.problem;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.Subpopulation;
import ec.simple.SimpleProblemForm;
import ec.util.ParamClassLoadException;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.mind.nsga2mm.NSGA2MM_Fitness;
import fr.unice.i3s.keia.irWithIga.objective.Objective;

/**
 * Cette classe de Problem utilise une objectives 1..N-1 provenant d'une autre classe<br/>
 * <br/>
 * Cette classe fournit la dernière objective suivant la modalité :
 * Si la MM est activée, l'objective finale est calculée en fonction du spread de chaque particule
 *   La modalité MM peut être activée à la demande
 * Si la MM n'est pas activée cette objective devient constante
 *
 * le vecteur d'objectif est donc : {L1(x), L2(x), .... , spread(x)}
 * <br/>
 * La distance adoptée est une simple distance euclidienne
 */
public class NSGA2MM_Problem extends Problem implements SimpleProblemForm
{
    private static final long serialVersionUID = 1L;

    private static final String P_OBJECTIVE = "objective";
    private static final String P_NUM_OBJECTIVE = "multi.fitness.num-objectives";
    private String modality;

    private Objective[] objectives;

    public NSGA2MM_Problem()
    {
        objectives = new Objective[0];
    }

    public void setup(EvolutionState state, Parameter base)
    {
        super.setup(state, base);
        int numObjectives = state.parameters.getInt(new Parameter(P_NUM_OBJECTIVE),null);
        // The array holds exactly the numObjectives-1 loaded objectives. A count of 0 throws
        // NegativeArraySizeException.
        objectives = new Objective[numObjectives-1];

        Parameter param;
        for(int i = 0; i < numObjectives - 1; i++)
        {
            // Each Objective is read from base.objective.i.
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
            if (objectives[i] == null) state.output.fatal("The objective could not be loaded or instantiated.", param);
        }

        // The default is "none". Only the exact, case-sensitive string "mm" enables the distance
        // objective.
        modality = state.parameters.getStringWithDefault(base.push("modality"), null,"none");
    }


    /**
     * Returns the inverse of the summed distance, not the mean, with ind counted against itself as
     * 0. For distances 0, 3 and 4 this gives 1/7, about 0.143. If every genome equals ind's, the
     * result is positive infinity.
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
        return (1.0d / retval);
    }

    /**
     * Clears evaluated on every individual, so all objectives are recomputed each round. The last
     * objective depends on the whole subpopulation. Each fitness must be an NSGA2MM_Fitness.
     */
    @Override
    public void prepareToEvaluate(EvolutionState state, int threadnum)
    {
        super.prepareToEvaluate(state, threadnum);

        int i, t;
        for (i = 0; i < state.population.subpops.length; i++)
        {
            Subpopulation mypop = state.population.subpops[i];
            for (t = 0; t < mypop.individuals.length; t++)
            {
                mypop.individuals[t].evaluated = false;
                ((NSGA2MM_Fitness)mypop.individuals[t].fitness).individual = mypop.individuals[t];
            }
        }
    }

    /**
     * Método de evaluación de f1(x), f2(x), ... , fn-1(x)
     */
    public void evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum)
    {
        if (!(ind instanceof DoubleVectorIndividual))
            state.output.fatal("The individuals for this problem should be DoubleVectorIndividuals.");

        double[] objectives = ((NSGA2MM_Fitness)ind.fitness).getObjectives();

        // The fitness array length must equal num-objectives. Otherwise this.objectives is indexed
        // out of range or a slot is left unset.
        for (int i = 0; i < objectives.length-1; i++)
        {
            objectives[i] = this.objectives[i].evaluate(state,ind,subpopulation,threadnum);
        }

        if(modality.compareTo("mm")!=0)
        {
            // Without "mm" the last objective is a constant 0, so it never separates individuals.
            objectives[objectives.length-1] = 0;
        }
        else
        {
            objectives[objectives.length-1] = getDistAll(state,ind,subpopulation);
        }

        ((NSGA2MM_Fitness)ind.fitness).setObjectives(state, objectives);
        ind.evaluated = true;
    }


    /**
     * The length comes from ind1, so a shorter genome in ind2 throws.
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
