/*
 * Runs two short MOBiDE experiments, one through each launcher, then prints what
 * Cec2013StatisticsMOBiDE gathered and checks the layout: per function a name line and a class
 * line, then a header line and a count line for each run.
 */
package fr.unice.i3s.keia.irWithIga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.unice.i3s.keia.irWithIga.statistics.Cec2013StatisticsMOBiDE;

import java.util.List;

import org.junit.Test;

public class MobideLauncherTest
{
    @Test
    public void bothLaunchersWriteOneOptimaCountPerGenerationForEveryRun() throws Exception
    {
        // Function index 1 with 2 jobs, 40 generations and 30 individuals; join blocks until every
        // job has finished, so the statistics are complete before printing.
        Cec2013ExperimentLauncher.launch(Cec2013Runs.arguments("mobide_cec2013.params", 1, 2, 40, 30)).join();
        Cec2013MOBiDESpecificExperimentLauncher.launch(Cec2013Runs.arguments("mobide_cec2013.params", 2, 2, 40, 30)).join();
        String file = Cec2013Runs.outputFile("mobide.csv");
        Cec2013StatisticsMOBiDE.printToFile(file);

        List<String> lines = Cec2013Runs.lines(file);
        // Two functions, each with 2 heading lines plus 2 lines per run for 2 runs: 2 * (2 + 2 *
        // 2) = 12 lines.
        assertEquals(2 * (2 + 2 * 2), lines.size());
        assertEquals("# Function index1", lines.get(0));
        assertEquals("# class cec2013.CEC2013$EqualMaxima", lines.get(1));
        assertEquals("# Function index2", lines.get(6));
        for (int f = 0; f < 2; f++)
            for (int run = 0; run < 2; run++)
            {
                // Function f's block starts at 6 * f, and run r's header sits 2 + 2r into it with
                // its counts on the next line; for example f = 1, run = 1 reads indices 10 and 11.
                String header = lines.get(6 * f + 2 + 2 * run);
                assertTrue(header, header.matches("Run " + run + ", Execution time, \\d+"));
                String[] counts = lines.get(6 * f + 3 + 2 * run).split(", ");
                assertEquals(40, counts.length);
                // F2 has 5 global optima and F3 has 1; the archive keeps what is found
                int last = Integer.parseInt(counts[39]);
                assertTrue(last >= 1 && last <= (f == 0 ? 5 : 1));
            }
    }
}
