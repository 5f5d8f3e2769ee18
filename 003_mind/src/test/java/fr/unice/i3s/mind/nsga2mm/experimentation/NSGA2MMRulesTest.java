/*
 * Checks NSGA2MM pieces one at a time: how parametrize rewrites the argument array and sets the
 * static Fopt and Nopt, what Evaluate returns at known optima, niche counting in finishEvaluating
 * under "meanopt" and "sr", chart file numbering, and legend splitting. Every test sets the static
 * function list, index, typeExp or gplot it needs before use.
 */
package fr.unice.i3s.mind.nsga2mm.experimentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.EvolutionState;
import ec.Individual;
import ec.simple.SimpleProblemForm;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.keia.irWithIga.Cec2013Runs;
import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.common.statistics.CSVStatistics;
import fr.unice.i3s.mind.common.statistics.Diagram;
import fr.unice.i3s.mind.common.statistics.Experiment;
import fr.unice.i3s.mind.common.statistics.LegendElements;
import fr.unice.i3s.mind.common.statistics.LegendElementsCollection;
import fr.unice.i3s.mind.nsga2mm.NSGA2MM_Fitness;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class NSGA2MMRulesTest
{
    /**
     * 10 ln(VINCENT_1) = pi / 2 and 10 ln(VINCENT_2) = pi / 2 + 2 pi, so sin(10 ln x) is 1 at
     * both, one period apart.
     */
    private static final double VINCENT_1 = Math.exp(Math.PI / 20), VINCENT_2 = Math.exp((Math.PI / 2 + 2 * Math.PI) / 10);

    /**
     * The population of 4 matches the four genomes set in the niche test; the array has 18
     * entries.
     */
    private static String[] params()
    {
        return new String[] {"-file", "003_mind/params/custom/NSGA2.params", "-p", "jobs=1", "-p", "quit-on-run-complete=false",
                "-p", "pop.subpop.0.species.genome-size=2", "-p", "pop.subpop.0.species.min-gene=0",
                "-p", "pop.subpop.0.species.max-gene=0", "-p", "pop.subpop.0.size=4", "-p", "generations=1",
                "-p", "eval.problem.modality=mm"};
    }

    /**
     * Selects a single function and evaluates one individual built from the genome; the float
     * result is why the tolerances below are loose.
     */
    private static float evaluate(String function, double... genome)
    {
        NSGA2MM_Problem_DataBase.fncsLst = new String[] {function};
        NSGA2MM_Problem_DataBase.setFunctionIdx(0);
        return new NSGA2MM_Problem_DataBase().Evaluate(TestIndividuals.individual(new NSGA2MM_Fitness(), genome, 0, 0));
    }

    @Test
    public void databaseSetsBoundsOptimaAndNicheRadiusAndEvaluatesToFoptAtAnOptimum()
    {
        NSGA2MM_Problem_DataBase.fncsLst = new String[] {"Shubert", "Vincent", "Modified Rastrigin"};
        NSGA2MM_Problem_DataBase.setFunctionIdx(0);
        String[] args = NSGA2MM_Problem_DataBase.parametrize(params());
        // Indices 9 and 11 hold the values after "-p"; Shubert's bounds are -10 and 10.
        assertEquals("pop.subpop.0.species.min-gene=-10.0", args[9]);
        assertEquals("pop.subpop.0.species.max-gene=10.0", args[11]);
        // The 18 given entries keep indices 0 to 17, so the appended niche radius pair lands at 18
        // and 19.
        assertArrayEquals(new String[] {"-p", "eval.problem.mm_niche_radius=.5"}, Arrays.copyOfRange(args, 18, 20));
        assertEquals(-186.731, NSGA2MM_Problem_DataBase.Fopt, 0);
        assertEquals(18, NSGA2MM_Problem_DataBase.Nopt, 0);

        NSGA2MM_Problem_DataBase.setFunctionIdx(1);
        args = NSGA2MM_Problem_DataBase.parametrize(params());
        // Vincent's lower bound is .25; its 36 optima give the 2.0 / 36 below.
        assertEquals("pop.subpop.0.species.min-gene=.25", args[9]);
        assertEquals(36, NSGA2MM_Problem_DataBase.Nopt, 0);

        assertEquals(-186.731, evaluate("Shubert", -7.0835, 4.8580), 0.001);
        assertEquals(-1.0, evaluate("Vincent", VINCENT_1, VINCENT_2), 1e-6);
        // At x = 1/6, cos(2 pi 3/6) = -1 gives 10 - 9 = 1, and y = 1/8 likewise gives 1, so the
        // sum is 2; Evaluate returns these values with their signs as tested, -1 for Vincent's
        // peak and -186.731 for Shubert.
        assertEquals(2.0, evaluate("Modified Rastrigin", 1.0 / 6, 1.0 / 8), 1e-5);
        // the upper bound is one of the two global optima
        assertEquals(-200, evaluate("five_uneven_peak_trap", 30), 0);
    }

    @Test
    public void optimaCountKeepsOnePointPerNiche()
    {
        NSGA2MM_ExpeMain.gplot = new CSVStatistics("Statistics", "Test");
        NSGA2MM_ExpeMain.gplot.Experiments.add(new Experiment("Count"));
        NSGA2MM_ExpeMain.gplot.Experiments.get(0).addDiagram(new Diagram("1", "optima", "", "Generation", "optima"));
        NSGA2MM_ExpeMain.gplot.Experiments.get(0).addDiagram(new Diagram("2", "variance", "", "Generation", "Variance"));
        NSGA2MM_Problem.typeExp = "meanopt";
        NSGA2MM_Problem_DataBase.fncsLst = new String[] {"Vincent"};
        NSGA2MM_Problem_DataBase.setFunctionIdx(0);
        NSGA2MM_Problem_DataBase.accuracy = 0.0001;
        // startState builds an EvolutionState from the rewritten arguments, with the
        // four-individual population.
        EvolutionState state = Cec2013Runs.startState(NSGA2MM_Problem_DataBase.parametrize(params()));

        // two optima 0.0001 apart (one niche), a third optimum elsewhere, and a point that is none
        double[][] genomes = {{VINCENT_1, VINCENT_1}, {5, 5}, {VINCENT_1 + 0.0001, VINCENT_1}, {VINCENT_1, VINCENT_2}};
        Individual[] inds = state.population.subpops[0].individuals;
        for (int i = 0; i < inds.length; i++)
            ((DoubleVectorIndividual) inds[i]).genome = genomes[i];
        NSGA2MM_Problem problem = (NSGA2MM_Problem) state.evaluator.p_problem;
        // Prepare, evaluate each individual, then finish: the count is produced only by
        // finishEvaluating.
        problem.prepareToEvaluate(state, 0);
        for (Individual ind : inds)
            ((SimpleProblemForm) problem).evaluate(state, ind, 0, 0);
        problem.finishEvaluating(state, 0);
        // The two close optima fall in one niche and the third optimum adds a second, while (5, 5)
        // adds none, so the first point is 2.
        assertEquals(2.0, NSGA2MM_Problem.curSerie.getY(0).doubleValue(), 0);

        NSGA2MM_Problem.typeExp = "sr";
        // A second finishEvaluating call under "sr" adds a second point: 2 found optima out of
        // Vincent's 36.
        problem.finishEvaluating(state, 0);
        assertEquals(2.0 / 36, NSGA2MM_Problem.curSerie.getY(1).doubleValue(), 1e-12);
    }

    @Test
    public void chartSavedAgainWithItsSuffixTakesTheNextNumber()
    {
        String dir = TestIndividuals.emptyFolder("nsga-chart");
        GlobalChartStatistics chart = new GlobalChartStatistics(dir + "chart.png", "t", "x", "y");
        chart.newChart();
        chart.saveChart2File("_pop");
        // Saving twice with the same suffix numbers the files 1 and 2, placed between the suffix
        // and the extension.
        chart.saveChart2File("_pop");
        assertTrue(new File(dir + "chart_pop1.png").exists() && new File(dir + "chart_pop2.png").exists());
    }

    @Test
    public void legendSplitsIntoCommonAndPerSeriesPairs()
    {
        LegendElementsCollection legends = new LegendElementsCollection();
        for (String alg : new String[] {"A", "B"})
        {
            LegendElements le = new LegendElements();
            le.addLegend("alg", alg);
            le.addLegend("pop", "50");
            legends.lecoll.add(le);
        }
        // "pop: 50" is the same in both legends, so it goes to the common legend; "alg" differs,
        // so each series keeps its own.
        assertEquals("pop: 50", legends.getLegend().getListStr());
        assertEquals("alg: A", legends.getLegend(0).getListStr());
        assertEquals("alg: B", legends.getLegend(1).getListStr());
        // Index 2 lies past the two series and gives an empty list.
        assertEquals("", legends.getLegend(2).getListStr());
    }
}
