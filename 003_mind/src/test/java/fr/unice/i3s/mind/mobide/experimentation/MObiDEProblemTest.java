/*
 * Checks three rules of MObiDE_Problem on their own: the archive entry test against gBest,
 * filterArchive, and the niche tests against the static archive with radius nr. These are static
 * fields, so each test assigns the archive and thresholds it relies on before calling.
 */
package fr.unice.i3s.mind.mobide.experimentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.Individual;

import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MObiDEProblemTest
{
    private static Individual individual(double score, double... genome)
    {
        // The score goes in objective 0, with 0 as objective 1.
        return TestIndividuals.individual(new MObiDE_Fitness(), genome, score, 0);
    }

    @Test
    public void archiveEntryLiesWithinTenPercentOfTheBestScore()
    {
        MObiDE_Problem problem = new MObiDE_Problem();
        MObiDE_Problem.gBest = -2.0;
        // The accepted gap scales with gBest: for -2 a gap of 0.1 passes and 0.3 fails, for 5 a
        // gap of 0.4 passes and 0.6 fails; at gBest 0 a gap of 0.0005 still passes and 0.002
        // fails.
        assertTrue(problem.canEnterArchive(null, null, -1.9));
        assertFalse(problem.canEnterArchive(null, null, -1.7));
        MObiDE_Problem.gBest = 5.0;
        assertTrue(problem.canEnterArchive(null, null, 5.4));
        assertFalse(problem.canEnterArchive(null, null, 5.6));
        MObiDE_Problem.gBest = 0.0;
        assertTrue(problem.canEnterArchive(null, null, 0.0005));
        assertFalse(problem.canEnterArchive(null, null, 0.002));
    }

    @Test
    public void filterKeepsTheEntriesNotAboveTheAverageScore()
    {
        Individual a = individual(-1.0, 1, 1), b = individual(-0.5, 2, 2), c = individual(-0.9, 3, 3);
        MObiDE_Problem.archive = new ArrayList<Individual>(Arrays.asList(a, b, c));
        // The average of -1, -0.5 and -0.9 is -0.8; b at -0.5 lies above it and goes, while a and
        // c keep their order.
        new MObiDE_Problem().filterArchive();
        assertEquals(Arrays.asList(a, c), MObiDE_Problem.archive);
    }

    @Test
    public void nicheCheckUsesTheSquaredDistanceToEachArchivedEntry()
    {
        MObiDE_Problem.archive = new ArrayList<Individual>(Arrays.asList(individual(-1, 1, 1)));
        MObiDE_Problem.nr = 0.2;
        // squared distances 0.18 and 0.25
        assertTrue(MObiDE_Problem.isInArchive(null, individual(0, 1.3, 1.3)));
        assertFalse(MObiDE_Problem.isInArchive(null, individual(0, 1.5, 1)));
        assertTrue(MObiDE_Problem.isInArchiveNiche(null, individual(0, 1.3, 1.3)));
        MObiDE_Problem.archive = new ArrayList<Individual>();
        // An empty archive has no niche to fall in.
        assertFalse(MObiDE_Problem.isInArchive(null, individual(0, 1, 1)));
    }
}
