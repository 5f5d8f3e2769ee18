/*
 * Drives MOBiDE_Evaluator on hand-placed 1-D genomes of CEC'2013 function index 0 and checks three
 * rules: which evaluated individuals enter each subpopulation's archive, the second objective that
 * evaluation sets, and the optima count that Cec2013StatisticsMOBiDE prints after two generations.
 * Each test builds a fresh state through Cec2013Runs.startState, overwrites the genomes with
 * setGenomes and calls evaluatePopulation itself instead of running the evolution loop.
 */
package fr.unice.i3s.keia.irWithIga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ec.EvolutionState;
import ec.Individual;
import ec.multiobjective.MultiObjectiveFitness;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.keia.irWithIga.evaluator.MOBiDE_Evaluator;
import fr.unice.i3s.keia.irWithIga.statistics.Cec2013StatisticsMOBiDE;

import java.util.List;

import org.junit.Test;

public class MobideRulesTest
{
    /**
     * Reads gene 0 of each individual, so archives compare as plain arrays of positions.
     */
    private static double[] genes(Individual[] inds)
    {
        double[] genes = new double[inds.length];
        for (int i = 0; i < inds.length; i++)
            genes[i] = ((DoubleVectorIndividual) inds[i]).genome[0];
        return genes;
    }

    @Test
    public void archiveTakesOptimaWithinAccuracyOutsideTheNicheOfEachSubpopulation()
    {
        // Two subpopulations of 4 and no statistics children; pop.default-subpop=0 lets
        // subpopulation 1 take subpopulation 0's settings.
        EvolutionState state = Cec2013Runs.startState(Cec2013Runs.arguments("mobide_cec2013.params", 0, 1, 1, 4,
                "pop.subpops=2", "pop.default-subpop=0", "stat.num-children=0"));
        // F1 peaks at 200 at x = 0 and x = 30; x = 0.00001 gives 199.9992, inside the niche of 0
        Cec2013Runs.setGenomes(state, 0, 0.0, 0.00001, 30.0, 15.0);
        // Only 0.0 is an optimum here, and it enters the second archive although the first already
        // holds it: niches are checked per subpopulation.
        Cec2013Runs.setGenomes(state, 1, 15.0, 16.0, 17.0, 0.0);
        state.evaluator.evaluatePopulation(state);

        MOBiDE_Evaluator evaluator = (MOBiDE_Evaluator) state.evaluator;
        // Entries keep evaluation order; 0.00001 is left out by the niche of 0.0, and 15.0 fails
        // the accuracy test.
        assertArrayEquals(new double[] {0.0, 30.0}, genes(evaluator.getArchive().getIndividuals(0)), 0);
        assertArrayEquals(new double[] {0.0}, genes(evaluator.getArchive().getIndividuals(1)), 0);
        // clones, not the population's members
        assertEquals(false, evaluator.getArchive().getIndividuals(0)[0] == state.population.subpops[0].individuals[0]);

        // 199.9 is outside the accuracy of 0.001
        Cec2013Runs.setGenomes(state, 0, 0.00125, 15.0, 16.0, 17.0);
        // Nothing qualifies this time, so the archive keeps its two entries from the earlier
        // evaluation.
        state.evaluator.evaluatePopulation(state);
        assertEquals(2, evaluator.getArchive().getIndividuals(0).length);
    }

    @Test
    public void lastObjectiveIsTheMeanDistanceToTheSubpopulation()
    {
        // Three individuals at x = 0, 3 and 4 in a single subpopulation.
        EvolutionState state = Cec2013Runs.startState(Cec2013Runs.arguments("mobide_cec2013.params", 0, 1, 1, 3, "stat.num-children=0"));
        Cec2013Runs.setGenomes(state, 0, 0.0, 3.0, 4.0);
        state.evaluator.evaluatePopulation(state);

        Individual[] inds = state.population.subpops[0].individuals;
        // The mean takes the zero distance to the individual itself: for x = 0, (0 + 3 + 4) / 3 =
        // 7/3; for x = 3, (3 + 0 + 1) / 3 = 4/3.
        assertEquals(7.0 / 3, ((MultiObjectiveFitness) inds[0].fitness).getObjective(1), 1e-12);
        assertEquals(4.0 / 3, ((MultiObjectiveFitness) inds[1].fitness).getObjective(1), 1e-12);
        assertEquals(200.0, ((MultiObjectiveFitness) inds[0].fitness).getObjective(0), 1e-12);
    }

    @Test
    public void optimaCountTakesTheArchiveWithThePopulation() throws Exception
    {
        // Unlike the other tests the statistics children stay on, so each postEvaluationStatistics
        // call records one count for the current generation.
        EvolutionState state = Cec2013Runs.startState(Cec2013Runs.arguments("mobide_cec2013.params", 0, 1, 1, 4));
        Cec2013Runs.setGenomes(state, 0, 0.0, 0.001, 30.0, 15.0);
        state.evaluator.evaluatePopulation(state);
        state.statistics.postEvaluationStatistics(state);

        // the population loses both optima, which stay in the archive
        state.generation = 1;
        Cec2013Runs.setGenomes(state, 0, 15.0, 16.0, 17.0, 18.0);
        state.evaluator.evaluatePopulation(state);
        state.statistics.postEvaluationStatistics(state);
        state.statistics.finalStatistics(state, EvolutionState.R_FAILURE);

        // Index 3 is run 0's count line, after the two heading lines and the run header; both
        // generations count 2 because the archive still holds 0 and 30 in generation 1.
        String file = Cec2013Runs.outputFile("mobide-count.csv");
        Cec2013StatisticsMOBiDE.printToFile(file);
        List<String> lines = Cec2013Runs.lines(file);
        // x = 0.001 is within rho of x = 0, so the two count once
        assertEquals("2, 2, ", lines.get(3));
    }
}
