/*
 * Checks the MObiDEeC pieces: the evaluator's archive, built from whole Pareto ranks and trimmed
 * by hypervolume, its hypervolume against the worst corner, the breeder's parents-then-children
 * layout, each problem type's constants, the niche skip during evaluation, and how index vectors
 * follow their components. Subpopulation 0 holds the real-valued components and subpopulation 1
 * integer index vectors whose genes point at components by position, so updateIndex has to rewrite
 * those genes when components change places. Hand-built tests reuse the shared TestIndividuals
 * state; the others read MoBiDEeC.params through Cec2013Runs.startState.
 */
package fr.unice.i3s.mind.mobideec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ec.EvolutionState;
import ec.Individual;
import ec.Population;
import ec.Subpopulation;
import ec.vector.DoubleVectorIndividual;
import ec.vector.IntegerVectorIndividual;

import fr.unice.i3s.keia.irWithIga.Cec2013Runs;
import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.mobideec.experimentation.MObiDEeC_Problem;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class MObiDEeCRulesTest
{
    private static Individual point(double o0, double o1)
    {
        // Two minimised objectives; the genome repeats them so that points read easily.
        return TestIndividuals.individual(new MObiDEeC_Fitness(), new double[] {o0, o1}, o0, o1);
    }

    private static Subpopulation subpop(Individual... inds)
    {
        Subpopulation s = new Subpopulation();
        s.individuals = inds;
        return s;
    }

    @Test
    public void archiveTakesWholeRanksAndTrimsTheLastByHypervolume()
    {
        // rank 0: (1,1); rank 1: (2,6) (3,4) (4,3) (5,2); rank 2: (7,7)
        Individual best = point(1, 1), a = point(2, 6), b = point(3, 4), c = point(4, 3), d = point(5, 2), worst = point(7, 7);
        EvolutionState state = TestIndividuals.STATE;
        state.population = new Population();
        state.population.subpops = new Subpopulation[] {subpop(a, worst, b, best, c, d)};
        MObiDEeC_Evaluator evaluator = new MObiDEeC_Evaluator();

        // A cap of 3: rank 0 gives one place, and rank 1 has four members for the remaining two,
        // so two of them are kept by hypervolume.
        evaluator.originalPopSize = new int[] {3};
        // against the worst corner (5,6) of rank 1, (3,4) covers 4 and (4,3) covers 3
        assertEquals(Arrays.asList(best, b, c), Arrays.asList(evaluator.buildArchive(state, 0)));
        // buildArchive also writes each individual's rank into its fitness, 0 for the first front.
        assertEquals(0, ((MObiDEeC_Fitness) best.fitness).rank);
        assertEquals(1, ((MObiDEeC_Fitness) d.fitness).rank);
        assertEquals(2, ((MObiDEeC_Fitness) worst.fitness).rank);

        evaluator.originalPopSize = new int[] {5};
        // With 5 places ranks 0 and 1 fit whole; compared as sets, so order does not matter.
        assertEquals(new HashSet<Individual>(Arrays.asList(best, a, b, c, d)), new HashSet<Individual>(Arrays.asList(evaluator.buildArchive(state, 0))));
        evaluator.originalPopSize = new int[] {10};
        // Asking for 10 places returns all 6 individuals, not 10.
        assertEquals(6, evaluator.buildArchive(state, 0).length);
    }

    @Test
    public void hypervolumeAgainstTheWorstCornerIsNeverNegative()
    {
        // Errors reported through the output now throw instead of ending the JVM.
        TestIndividuals.STATE.output.setThrowsErrors(true);
        MObiDEeC_Evaluator evaluator = new MObiDEeC_Evaluator();
        // minimised, with a worst value of 0.7, which no float holds
        Individual[] front = {point(0.7, 1), point(0.5, 2), point(0.6, 1.5)};
        evaluator.assignHVolume(TestIndividuals.STATE, front);
        // (0.6, 1.5) against the worst corner (0.7, 2) spans 0.1 * 0.5 = 0.05.
        assertEquals(0.1 * 0.5, ((MObiDEeC_Fitness) front[2].fitness).hypervolume, 1e-12);
        // three maximised objectives, against the corner at the origin
        front = new Individual[] {TestIndividuals.objectives(new MObiDEeC_Fitness(), true, 1, 2, 3), TestIndividuals.objectives(new MObiDEeC_Fitness(), true, 2, 2, 2)};
        evaluator.assignHVolume(TestIndividuals.STATE, front);
        // Each maximised point gets the box from the origin: 1 * 2 * 3 = 6 and 2 * 2 * 2 = 8.
        assertEquals(6, ((MObiDEeC_Fitness) front[0].fitness).hypervolume, 0);
        assertEquals(8, ((MObiDEeC_Fitness) front[1].fitness).hypervolume, 0);
    }

    /** A set-up state of 10 components and 10 index vectors of the given length. */
    private static EvolutionState state(String type, int indexGenes)
    {
        // Two subpopulations of 10, with component genomes of one gene and index genes up to 19,
        // two seeds and no statistics children.
        return Cec2013Runs.startState(new String[] {"-file", "003_mind/params/custom/MoBiDEeC.params", "-p", "stat.num-children=0",
                "-p", "eval.problem.type=" + type, "-p", "pop.subpop.0.size=10", "-p", "pop.subpop.1.size=10",
                "-p", "pop.subpop.1.species.max-gene=19", "-p", "generations=2", "-p", "jobs=1", "-p", "seed.0=1", "-p", "seed.1=2",
                "-p", "pop.subpop.0.species.genome-size=1", "-p", "pop.subpop.1.species.genome-size=" + indexGenes});
    }

    @Test
    public void breederReturnsParentsFollowedByChildren()
    {
        EvolutionState state = state("vincent", 3);
        state.evaluator.evaluatePopulation(state);
        Population parents = state.population;

        // For each subpopulation the first 10 bred members are the very parent objects and the
        // last 10 are new children of that subpopulation's individual type.
        Population bred = state.breeder.breedPopulation(state);
        for (int s = 0; s < 2; s++)
        {
            assertEquals(20, bred.subpops[s].individuals.length);
            for (int i = 0; i < 10; i++)
                assertSame(parents.subpops[s].individuals[i], bred.subpops[s].individuals[i]);
        }
        assertTrue(bred.subpops[0].individuals[10] instanceof DoubleVectorIndividual);
        assertTrue(bred.subpops[1].individuals[10] instanceof IntegerVectorIndividual);
    }

    @Test
    public void everyProblemSetsItsOptimumAccuracyAndNicheRadius()
    {
        for (String type : new String[] {"fnc1d", "modified rastrigin"})
        {
            // Resets the static constants so each type's setup has to set them again, and values
            // from the first type cannot carry over to the second check.
            MObiDEeC_Problem.val_optima = MObiDEeC_Problem.val_worst = MObiDEeC_Problem.nr = 0;
            MObiDEeC_Problem problem = (MObiDEeC_Problem) state(type, 3).evaluator.p_problem;
            // Both types put the optimality threshold between -2.5 and -1.95.
            assertTrue(MObiDEeC_Problem.isOptimal(-1.95));
            assertFalse(MObiDEeC_Problem.isOptimal(-2.5));
            // After setup, scoreFromNormal maps 0 and 1 to different scores.
            assertTrue(problem.scoreFromNormal(0) != problem.scoreFromNormal(1));
            assertEquals(type.equals("fnc1d") ? 0.35 : 0.5, MObiDEeC_Problem.nr, 0);
        }
    }

    @Test
    public void twoDimensionalPointInAnArchivedNicheIsNotEvaluated()
    {
        EvolutionState state = state("shubert", 2);
        MObiDEeC_Problem problem = (MObiDEeC_Problem) state.evaluator.p_problem;
        // Called first, as the evaluator would do before evaluating.
        problem.prepareToEvaluate(state, 0);
        Individual ind = state.population.subpops[1].individuals[0];
        // Archiving the vector built from this same index vector places it inside its own niche.
        MObiDEeC_Problem.archive.add(problem.buildVector(state, ind));
        problem.evaluate(state, ind, 1, 0);
        // A point in an archived niche gets Float.MAX_VALUE as objective 0 instead of a computed
        // score.
        assertEquals(Float.MAX_VALUE, ((MObiDEeC_Fitness) ind.fitness).getObjective(0), 0);
    }

    @Test
    public void indexVectorsFollowTheirComponentsWhenTheyMove()
    {
        Individual x = point(0, 0), y = point(0, 0), z = point(0, 0);
        IntegerVectorIndividual index = new IntegerVectorIndividual();
        // The genes point at positions 0, 2 and 1: x, z, then y.
        index.genome = new int[] {0, 2, 1};
        index.evaluated = true;
        IntegerVectorIndividual lost = new IntegerVectorIndividual();
        lost.genome = new int[] {1};
        lost.evaluated = true;
        EvolutionState state = TestIndividuals.STATE;
        state.population = new Population();
        state.population.subpops = new Subpopulation[] {subpop(x, y, z), subpop(index, lost)};
        // With no snapshot yet, the first call compares the new subpopulations against
        // state.population.
        MObiDEeC_Problem.previousPop = null;

        // z moves to 0, x to 1, y to 2
        MObiDEeC_Problem.updateIndex(state, new Subpopulation[] {subpop(z, x, y), subpop(index, lost)});
        // x moved to 1, z to 0 and y to 2, so {0, 2, 1} becomes {1, 0, 2}, and the vector stays
        // evaluated.
        assertArrayEquals(new int[] {1, 0, 2}, index.genome);
        assertTrue(index.evaluated);

        // against the snapshot of the last call: y is gone
        MObiDEeC_Problem.updateIndex(state, new Subpopulation[] {subpop(x, z, point(0, 0)), subpop(index, lost)});
        // x and z move to 0 and 1, and the gene that pointed at y keeps 2.
        assertArrayEquals(new int[] {0, 1, 2}, index.genome);
        // lost's single gene points at y, so losing y marks it unevaluated.
        assertFalse(lost.evaluated);
    }
}
