/*
 * Checks which individual MeanJobsStatistics takes as the best across all subpopulations, with two
 * minimised objectives, and the value it stores in meanBestFitness4AllJobs at job 0, generation 1.
 * The rule is the first individual that no later one dominates, scanning the subpopulations in
 * order. AllJobsStatistics is then pointed at a file log and must write that same value followed
 * by its separator.
 */
package fr.unice.i3s.mind.common.statistics;

import static org.junit.Assert.assertEquals;

import ec.EvolutionState;
import ec.Individual;
import ec.Population;
import ec.Statistics;
import ec.Subpopulation;

import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BestFitnessTest
{
    @Test
    public void bestFitnessIsTheFirstThatNoLaterIndividualDominates() throws Exception
    {
        // The shared state's defaults give each fitness below 2 minimised objectives.
        EvolutionState state = TestIndividuals.STATE;
        state.population = new Population();
        state.population.subpops = new Subpopulation[] {new Subpopulation(), new Subpopulation()};
        // minimised: (1,3) does not dominate (2,2); (1,1) in the second subpopulation does
        state.population.subpops[0].individuals = new Individual[] {
                TestIndividuals.individual(new MObiDE_Fitness(), new double[1], 2, 2),
                TestIndividuals.individual(new MObiDE_Fitness(), new double[1], 1, 3)};
        state.population.subpops[1].individuals = new Individual[] {
                TestIndividuals.individual(new MObiDE_Fitness(), new double[1], 5, 5),
                TestIndividuals.individual(new MObiDE_Fitness(), new double[1], 1, 1)};
        state.job = new Object[] {0};
        state.generation = 1;

        MeanJobsStatistics stats = new MeanJobsStatistics();
        // An empty children array, so only this statistics object's own work runs.
        stats.children = new Statistics[0];
        // One job by two generations, so generation 1 has a slot.
        MeanJobsStatistics.meanBestFitness4AllJobs = new double[1][2];
        stats.postEvaluationStatistics(state);
        // fitness() is the largest objective of the chosen individual
        assertEquals(1.0, MeanJobsStatistics.meanBestFitness4AllJobs[0][1], 0);

        // The two second-subpopulation members now share the (5,5) fitness; with (1,1) gone
        // nothing later dominates (2,2), the first individual, so its largest objective, 2, is
        // stored.
        state.population.subpops[1].individuals[1].fitness = state.population.subpops[1].individuals[0].fitness;
        stats.postEvaluationStatistics(state);
        assertEquals(2.0, MeanJobsStatistics.meanBestFitness4AllJobs[0][1], 0);

        // the best individual first in the second subpopulation
        state.population.subpops[1].individuals[0] = TestIndividuals.individual(new MObiDE_Fitness(), new double[1], 1, 1);
        // (1,1) now comes first in its subpopulation and still dominates (2,2), so 1.0 is stored
        // again.
        stats.postEvaluationStatistics(state);
        assertEquals(1.0, MeanJobsStatistics.meanBestFitness4AllJobs[0][1], 0);
        AllJobsStatistics all = new AllJobsStatistics();
        all.children = new Statistics[0];
        // The separator follows each value, so one generation writes "1.0;".
        all.sep = ";";
        File log = new File(TestIndividuals.emptyFolder("alljobs") + "AllJobs.txt");
        all.statisticsLog = state.output.addLog(log, false);
        all.postEvaluationStatistics(state);
        // Flushed so the written text reaches the file before it is read.
        state.output.flush();
        assertEquals("1.0;", new String(Files.readAllBytes(log.toPath())));
    }
}
