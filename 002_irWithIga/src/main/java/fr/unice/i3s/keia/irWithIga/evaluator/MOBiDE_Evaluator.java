package fr.unice.i3s.keia.irWithIga.evaluator;

import ec.EvolutionState;
import ec.Individual;
import ec.de.DEEvaluator;
import ec.multiobjective.MultiObjectiveFitness;
import ec.util.Parameter;

import fr.unice.i3s.mind.common.measure.Measures;

import java.util.ArrayList;
import java.util.List;

/**
 * DE one-to-one replacement, plus one archive per subpopulation that keeps the optima found. An
 * evaluated individual whose objective 0 lies within eval.problem.accuracy of that objective's
 * maximum enters as a clone, unless an archived individual lies within eval.problem.mm_niche_radius
 * of it.
 */
public class MOBiDE_Evaluator extends DEEvaluator
{
    /** The archived individuals, one list per subpopulation. */
    public static class Archive
    {
        private final List<List<Individual>> subpops = new ArrayList<List<Individual>>();

        public Individual[] getIndividuals(int subpop)
        {
            return subpops.get(subpop).toArray(new Individual[0]);
        }
    }

    private Archive archive;
    private double accuracy;
    private double nicheRadius;

    public void setup(EvolutionState state, Parameter base)
    {
        super.setup(state, base);
        accuracy = state.parameters.getDouble(new Parameter("eval.problem.accuracy"), null);
        nicheRadius = state.parameters.getDouble(new Parameter("eval.problem.mm_niche_radius"), null);
        archive = new Archive();
    }

    public Archive getArchive()
    {
        return archive;
    }

    public void evaluatePopulation(EvolutionState state)
    {
        // The evaluated children, kept before the replacement puts some parents back.
        Individual[][] evaluated = new Individual[state.population.subpops.length][];
        for (int i = 0; i < evaluated.length; i++)
            evaluated[i] = state.population.subpops[i].individuals.clone();
        super.evaluatePopulation(state);

        while (archive.subpops.size() < evaluated.length)
            archive.subpops.add(new ArrayList<Individual>());
        for (int i = 0; i < evaluated.length; i++)
            for (Individual ind : evaluated[i])
                if (isOptimum(ind) && !isInNiche(archive.subpops.get(i), ind))
                    archive.subpops.get(i).add((Individual) ind.clone());
    }

    private boolean isOptimum(Individual ind)
    {
        MultiObjectiveFitness fitness = (MultiObjectiveFitness) ind.fitness;
        return Math.abs(fitness.maxObjective[0] - fitness.getObjective(0)) <= accuracy;
    }

    private boolean isInNiche(List<Individual> archived, Individual ind)
    {
        for (Individual other : archived)
            if (Math.sqrt(Measures.distance_Euclide_Individuals(ind, other)) < nicheRadius)
                return true;
        return false;
    }
}
