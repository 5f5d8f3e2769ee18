package fr.unice.i3s.mind.common.statistics;

import fr.unice.i3s.mind.nsga2mm.experimentation.NSGA2MM_ExpeMain;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class Restat {

	/*
	 *  Reloads the statistics stored under path2stats and writes them to a new HTML report.
	 */
	
	public static String path2stats = "NSGA-2 ECJ Experimentation - High Dimensional MultiModal processing_0.013185507948365371";
	
	/**
	 * The title is the text before the first " - ", and the name is the next part up to "_". Here
	 * that gives "NSGA-2 ECJ Experimentation" and "High Dimensional MultiModal processing".
	 */
	public static void main(String[] args) throws FileNotFoundException {
		String title = path2stats.split(" - ")[0];
		String name = path2stats.split(" - ")[1].split("_")[0];
		
		Experiment xp = new Experiment(name);

		xp.statin(NSGA2MM_ExpeMain.resultsPath + path2stats);
		// A random suffix gives each run its own directory. The reports folder must exist, or the writer
		// throws.
		String code = Double.valueOf(Math.random()).toString();
		File theDir = new File(NSGA2MM_ExpeMain.resultsPath + path2stats + "_Reloaded_" +code );
		theDir.mkdir();
		PrintWriter out = new PrintWriter(NSGA2MM_ExpeMain.resultsPath + path2stats + "_Reloaded_" +code + "/" + title + " - " + name + ".html");
		
		out.println("<html><head>" +
				"<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">" +
        		"<TITLE>" + title + "</TITLE>" + 
        		"</head><body>");
        out.println("<h1>" + title + "</h1>");
        
        out.println(xp.out(path2stats+"_Reloaded_" +code));
        
        out.println("</body></html>");
        out.close();
	}
	
}
