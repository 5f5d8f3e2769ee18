/*
 * Runs MoBiDE.params through ReEvolve.main with two jobs of 30 generations on the vincent problem,
 * then checks the series that the static MObiDE_Main.plot collects, the AllJobs and MeanJobs
 * statistics files, and the numbering of saved chart images. The plot must get its file name, a
 * new chart and a series before the run, since the run's mean points land in series 0.
 */
package fr.unice.i3s.mind.mobide.experimentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.common.ReEvolve;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class MObiDEJobTest
{
    @Test
    public void reEvolveRunsEveryJobAndFillsTheStatisticsAndTheChart() throws Exception
    {
        String dir = TestIndividuals.emptyFolder("mobide");
        // Two genes in [0.25, 10], accuracy 0 and a fixed seed; statistics children 1 and 2 write
        // into the emptied test folder.
        String[] args = {"-file", "003_mind/params/custom/MoBiDE.params", "-p", "eval.problem.type=vincent",
                "-p", "stat.child.1.file=" + dir + "AllJobs_vincent.txt", "-p", "stat.child.2.file=" + dir + "MeanJobs_vincent.txt",
                "-p", "pop.subpop.0.species.genome-size=2", "-p", "pop.subpop.0.species.max-gene=10.0",
                "-p", "pop.subpop.0.species.min-gene=0.25", "-p", "eval.problem.accuracy=0",
                "-p", "jobs=2", "-p", "generations=30", "-p", "pop.subpop.0.size=40", "-p", "seed.0=1"};
        MObiDE_Main.plot.fileName = dir + "MObiDE";
        MObiDE_Main.plot.newChart();
        MObiDE_Main.plot.addSeries("DE Rand/1/Bin");
        // Returns only after both jobs have run.
        ReEvolve.main(args);

        // one mean point per generation, made by the last job
        assertEquals(30, MObiDE_Main.plot.seriesCollection.getSeries(0).getItemCount());
        double last = MObiDE_Main.plot.seriesCollection.getSeries(0).getY(29).doubleValue();
        assertTrue(last >= 1 && last <= 36);

        List<String> all = Files.readAllLines(new File(dir + "AllJobs_vincent.txt").toPath());
        // One line before the two job lines; a job line starts with the breeder's class and the
        // job number, then holds one field per generation: 2 + 30.
        assertEquals(3, all.size());
        assertTrue(all.get(1).startsWith("ec.de.DEBreeder;0;"));
        assertEquals(2 + 30, all.get(2).split(";").length);
        List<String> mean = Files.readAllLines(new File(dir + "MeanJobs_vincent.txt").toPath());
        // One line before the mean line, which holds one leading field and a value per generation:
        // 1 + 30.
        assertEquals(2, mean.size());
        assertEquals(1 + 30, mean.get(1).split(";").length);

        MObiDE_Main.plot.saveChart2File("_vincent");
        // numExecution holds the number used in the name of the file just saved.
        int first = MObiDE_Main.plot.numExecution;
        assertTrue(new File(dir + "MObiDE_vincent" + first + ".png").length() > 0);
        // saved again, the chart takes the next number and the first stays
        MObiDE_Main.plot.saveChart2File("_vincent");
        assertEquals(first + 1, MObiDE_Main.plot.numExecution);
        assertTrue(new File(dir + "MObiDE_vincent" + (first + 1) + ".png").length() > 0);
    }
}
