/*
 * Runs two seeded MObiDEeC jobs of 60 generations through ReEvolve, then checks the per-generation
 * statistics the run leaves in the static GlobalChartStatistics arrays, indexed [generation][job],
 * against the shared plot and the problem's archive. The evaluation cap and the plot are
 * configured before ReEvolve.main, and every assertion reads only static fields filled by the run.
 */
package fr.unice.i3s.mind.mobideec.experimentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.common.ReEvolve;

import java.io.File;

import org.junit.Test;

public class MObiDEeCJobTest
{
    @Test
    public void reEvolveRecordsArchiveSizesAndEvaluationsForEveryJob()
    {
        // The returned folder is joined to file names with no separator, so it serves as a path
        // prefix.
        String dir = TestIndividuals.emptyFolder("mobideec");
        // jobs=2, generations=60 and the two subpopulation sizes of 40 fix the loop bounds and the
        // 40 + 80 * g limit below, so they must change together.
        String[] args = {"-file", "003_mind/params/custom/MoBiDEeC.params", "-p", "eval.problem.type=vincent",
                "-p", "stat.child.1.file=" + dir + "AllJobs_vincent.txt", "-p", "stat.child.2.file=" + dir + "MeanJobs_vincent.txt",
                "-p", "pop.subpop.0.species.genome-size=1", "-p", "pop.subpop.1.species.genome-size=3",
                "-p", "pop.subpop.0.species.max-gene=10.0", "-p", "pop.subpop.0.species.min-gene=0.25",
                "-p", "pop.subpop.1.species.max-gene=79", "-p", "pop.subpop.1.species.min-gene=0",
                "-p", "eval.problem.accuracy=0", "-p", "quit-on-run-complete=false", "-p", "generations=60",
                "-p", "pop.subpop.0.size=40", "-p", "pop.subpop.1.size=40", "-p", "jobs=2", "-p", "seed.0=1", "-p", "seed.1=2"};
        // Set well above the at most 40 + 80 * 59 = 4760 evaluations the loop allows for the last
        // generation.
        MObiDEeC_Problem.maxNFEs = 300000;
        MObiDEeC_Main.plot.fileName = dir + "MObiDE";
        // A new chart comes before addSeries, which makes series 0, the one checked after the run.
        MObiDEeC_Main.plot.newChart();
        MObiDEeC_Main.plot.addSeries("DE Rand/1/Bin");
        ReEvolve.main(args);

        for (int job = 0; job < 2; job++)
            for (int g = 0; g < 60; g++)
            {
                // 40 index vectors at first, then at most the 80 parents and children
                assertTrue(GlobalChartStatistics.nfes[g][job] > (g == 0 ? 0 : GlobalChartStatistics.nfes[g - 1][job]));
                // For g = 59 the count may reach at most 40 + 80 * 59 = 4760.
                assertTrue(GlobalChartStatistics.nfes[g][job] <= 40 + 80 * g);
                assertTrue(GlobalChartStatistics.data[g][job] >= 0 && GlobalChartStatistics.data[g][job] <= GlobalChartStatistics.nfes[g][job]);
            }
        assertEquals(60, MObiDEeC_Main.plot.seriesCollection.getSeries(0).getItemCount());
        // The last point's x is the mean of both jobs' final counts, for example 4000 and 4200
        // give 4100.
        assertEquals((GlobalChartStatistics.nfes[59][0] + GlobalChartStatistics.nfes[59][1]) / 2,
                MObiDEeC_Main.plot.seriesCollection.getSeries(0).getX(59).doubleValue(), 1e-9);
        // The static archive is compared with job 1's last generation, so it reflects the second
        // job.
        assertEquals(MObiDEeC_Problem.archive.size(), GlobalChartStatistics.data[59][1], 0);
        assertTrue(MObiDEeC_Problem.archive.size() > 0);
        assertTrue(new File(dir + "MeanJobs_vincent.txt").exists());
    }
}
