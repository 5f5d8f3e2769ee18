/*
 * Runs the two NSGA-II parameter sets through two launchers and checks the counts printed by
 * Cec2013Statistics, then evaluates three fixed genomes directly with the problem to see how
 * eval.problem.modality sets the second objective. The lastObjective helper skips the evaluator:
 * it calls prepareToEvaluate once and then evaluate on each individual before reading a fitness.
 */
package fr.unice.i3s.keia.irWithIga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.EvolutionState;
import ec.Individual;
import ec.multiobjective.MultiObjectiveFitness;
import ec.simple.SimpleProblemForm;

import fr.unice.i3s.keia.irWithIga.statistics.Cec2013Statistics;

import java.util.List;

import org.junit.Test;

public class Nsga2Cec2013Test
{
    @Test
    public void bothProblemsRunThroughTheLauncherAndWriteTheirCounts() throws Exception
    {
        // Function index 1 with 2 jobs of 5 generations; function index 3, with the other
        // parameter set, 1 job of 4 generations.
        Cec2013ExperimentLauncherPop10.launch(Cec2013Runs.arguments("nsga2_cec2013.params", 1, 2, 5, 100)).join();
        Cec2013ExperimentLauncherPop100.launch(Cec2013Runs.arguments("nsga2_problem_cec2013.params", 3, 1, 4, 200)).join();
        String file = Cec2013Runs.outputFile("nsga2.csv");
        Cec2013Statistics.printToFile(file);

        List<String> lines = Cec2013Runs.lines(file);
        // Function index 1 gives 2 heading lines plus 2 per run for 2 runs, and function index 3
        // gives 2 plus 2 for its single run: 6 + 4 = 10.
        assertEquals((2 + 2 * 2) + (2 + 2), lines.size());
        assertEquals("# Function index1", lines.get(0));
        assertEquals("# Function index3", lines.get(6));
        assertEquals("# class cec2013.CEC2013$Himmelblau", lines.get(7));
        // Run headers sit at indices 2 and 4 in the first block and at 8 in the second, which
        // starts at 6.
        for (int line : new int[] {2, 4, 8})
            assertTrue(lines.get(line), lines.get(line).matches("Run [01], Execution time, \\d+"));
        // One count per generation: 5, 5, then 4 for the single run of function index 3.
        assertEquals(5, lines.get(3).split(", ").length);
        assertEquals(5, lines.get(5).split(", ").length);
        assertEquals(4, lines.get(9).split(", ").length);
        // 100 points on F2's five peaks, which are 0.2 apart: some lie within 0.001 of the optimum
        assertTrue(Integer.parseInt(lines.get(3).split(", ")[4]) > 0);
    }

    private static double lastObjective(String params, String modality, int individual)
    {
        EvolutionState state = Cec2013Runs.startState(Cec2013Runs.arguments(params, 0, 1, 1, 3,
                "eval.problem.modality=" + modality, "stat.num-children=0"));
        Cec2013Runs.setGenomes(state, 0, 0.0, 3.0, 4.0);
        // Goes before the per-individual evaluate calls, as the evaluator would do it.
        state.evaluator.p_problem.prepareToEvaluate(state, 0);
        Individual[] inds = state.population.subpops[0].individuals;
        for (Individual ind : inds)
            ((SimpleProblemForm) state.evaluator.p_problem).evaluate(state, ind, 0, 0);
        return ((MultiObjectiveFitness) inds[individual].fitness).getObjective(1);
    }

    @Test
    public void lastObjectiveIsTheInverseSummedDistanceOnlyWithModalityMm()
    {
        for (String params : new String[] {"nsga2_cec2013.params", "nsga2_problem_cec2013.params"})
        {
            // With mm the second objective is 1 over the summed distance to the others: for x = 0,
            // 1 / (3 + 4) = 1/7; for x = 3, 1 / (3 + 1) = 1/4.
            assertEquals(1.0 / 7, lastObjective(params, "mm", 0), 1e-12);
            assertEquals(1.0 / 4, lastObjective(params, "mm", 1), 1e-12);
            // The match is case-sensitive: MM, like none, leaves the objective at 0.
            assertEquals(0.0, lastObjective(params, "MM", 0), 0);
            assertEquals(0.0, lastObjective(params, "none", 0), 0);
        }
    }
}
