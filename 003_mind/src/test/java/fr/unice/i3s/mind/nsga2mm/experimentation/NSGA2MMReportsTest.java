/*
 * End-to-end tests that run short NSGA2MM evolutions through ReEvolve, have the static
 * CSVStatistics gplot save a report folder, and read back its HTML, CSV and series files; the
 * second test then reloads the saved report through Restat. Each test first sets resultsPath,
 * gplot with its experiment and diagrams, typeExp and the function list and index, then runs, and
 * saves only after every run has finished. Because all of these are static fields, each test
 * rebuilds them rather than relying on the other.
 */
package fr.unice.i3s.mind.nsga2mm.experimentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.common.ReEvolve;
import fr.unice.i3s.mind.common.statistics.CSVStatistics;
import fr.unice.i3s.mind.common.statistics.Diagram;
import fr.unice.i3s.mind.common.statistics.Experiment;
import fr.unice.i3s.mind.common.statistics.Restat;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class NSGA2MMReportsTest
{
    /** The mains' arguments, with short runs. */
    private static String[] evolveParam(String modality)
    {
        // min-gene and max-gene sit at indices 9 and 11, where parametrize writes the chosen
        // function's bounds, so their order must not change; six generations give six points per
        // series.
        return new String[] {"-file", "003_mind/params/custom/NSGA2.params", "-p", "jobs=2", "-p", "quit-on-run-complete=false",
                "-p", "pop.subpop.0.species.genome-size=2", "-p", "pop.subpop.0.species.min-gene=0",
                "-p", "pop.subpop.0.species.max-gene=0", "-p", "pop.subpop.0.size=30", "-p", "generations=6",
                "-p", "eval.problem.modality=" + modality, "-p", "seed.0=1"};
    }

    /**
     * Returns the first entry whose name starts with the prefix, or null; listFiles gives no
     * order, so the prefix must match only one entry in the folder.
     */
    private static File savedReport(String dir, String start)
    {
        for (File f : new File(dir).listFiles())
            if (f.getName().startsWith(start))
                return f;
        return null;
    }

    /**
     * Same prefix lookup, but inside a report folder given as a File.
     */
    private static File fileIn(File dir, String start)
    {
        return savedReport(dir.getPath(), start);
    }

    @Test
    public void expeMainReportHasItsDiagramsWithOnePointPerGeneration() throws Exception
    {
        NSGA2MM_ExpeMain.resultsPath = TestIndividuals.emptyFolder("nsga-expe");
        // The chained assignment gives the test and the runs one shared statistics object.
        CSVStatistics gplot = NSGA2MM_ExpeMain.gplot = new CSVStatistics("Experimentation Statistics", "NSGA-2 ECJ Experimentation");
        gplot.Experiments.add(new Experiment("Comparison with original Multimodal NSGA-II"));
        gplot.Experiments.get(0).addDiagram(new Diagram("6. Large Scale MultiModal Optimisation Results",
                "Mean Number of global optima over generations", "", "Generation", "Mean Number of found optima"));
        gplot.Experiments.get(0).addDiagram(new Diagram("6.1. Variance of population", "Genotype Variance over generation", "", "Generation", "Variance"));
        NSGA2MM_Problem.typeExp = "meanopt";
        NSGA2MM_Problem_DataBase.fncsLst = new String[] {"Vincent"};
        NSGA2MM_Problem_DataBase.setFunctionIdx(0);
        String[] args = NSGA2MM_Problem_DataBase.parametrize(evolveParam("mm"));
        NSGA2MM_Problem_DataBase.accuracy = 0.0001;
        ReEvolve.main(args);
        gplot.save();

        // The saved report is a folder, and the HTML page sits inside it under the experiment's
        // title.
        File report = savedReport(NSGA2MM_ExpeMain.resultsPath, "NSGA-2 ECJ Experimentation - Comparison with original Multimodal NSGA-II_");
        String html = new String(Files.readAllBytes(new File(report, "NSGA-2 ECJ Experimentation - Comparison with original Multimodal NSGA-II.html").toPath()));
        assertTrue(html.contains("<td><i>Vincent</i></td>"));
        List<String> csv = Files.readAllLines(fileIn(report, "Diagram6. Large").toPath());
        // Line index 2 of the diagram CSV holds the y label, then the x label.
        assertEquals("Mean Number of found optima;Generation", csv.get(2));
        // the only series: no pairs of its own, then one mean count per generation
        assertEquals(6, csv.get(5).split(";").length);
        for (String count : csv.get(5).split(";"))
            assertTrue(Double.parseDouble(count) >= 0 && Double.parseDouble(count) <= 36);
        assertTrue(fileIn(report, "XYSeriesCollection_Mean Number").length() > 0);
        assertTrue(fileIn(report, "XYSeriesCollection_Genotype").length() > 0);
    }

    @Test
    public void simpleMainReportReloadsThroughRestat() throws Exception
    {
        NSGA2MM_ExpeMain.resultsPath = TestIndividuals.emptyFolder("nsga-simple");
        CSVStatistics gplot = NSGA2MM_ExpeMain.gplot = new CSVStatistics("Experimentation Statistics", "NSGA-2 ECJ Experimentation");
        gplot.Experiments.add(new Experiment("High Dimensional MultiModal processing"));
        gplot.Experiments.get(0).addDiagram(new Diagram("1. MultiModal Optimisation Results", "Mean number of optima over generations (MultiModal)", "", "Generation", "Average number of found optima"));
        gplot.Experiments.get(0).addDiagram(new Diagram("2. MultiModal Optimisation Results", "Genotype Variance over generation", "", "Generation", "Variance"));
        NSGA2MM_Problem.typeExp = "meanopt";
        NSGA2MM_Problem_DataBase.fncsLst = new String[] {"Shubert", "Vincent", "Modified Rastrigin"};
        // Each function is run in turn against the same gplot, so the diagram gathers one series
        // per function.
        for (int f = 0; f < 3; f++)
        {
            NSGA2MM_Problem_DataBase.setFunctionIdx(f);
            String[] args = NSGA2MM_Problem_DataBase.parametrize(evolveParam("mm"));
            NSGA2MM_Problem_DataBase.accuracy = 0.0001;
            ReEvolve.main(args);
        }
        gplot.save();

        // Restat gets only the folder name, not its full path.
        Restat.path2stats = savedReport(NSGA2MM_ExpeMain.resultsPath, "NSGA-2 ECJ Experimentation - High").getName();
        Restat.main(new String[0]);

        // The reloaded report is written next to the original, under its name followed by
        // "_Reloaded_".
        File reloaded = savedReport(NSGA2MM_ExpeMain.resultsPath, Restat.path2stats + "_Reloaded_");
        String html = new String(Files.readAllBytes(new File(reloaded, "NSGA-2 ECJ Experimentation - High Dimensional MultiModal processing.html").toPath()));
        // The double space is part of the expected text.
        assertTrue(html.contains("focuses on  the <i>Problem type</i>."));
        // Building a Diagram from a saved file path reads its labels, series and legends back.
        Diagram optima = new Diagram(fileIn(reloaded, "Diagram1.").getPath());
        assertEquals("Average number of found optima", optima.ylabel);
        assertEquals(3, optima.seriesCollection.getSeriesCount());
        assertEquals(6, optima.seriesCollection.getSeries(2).getItemCount());
        // Legend 2 belongs to the third run, whose first element holds the function name.
        assertEquals("Modified Rastrigin", optima.legends.lecoll.get(2).les.get(0).value);
        assertTrue(fileIn(reloaded, "XYSeriesCollection_Mean number").length() > 0);
    }
}
