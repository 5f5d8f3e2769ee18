/*
 * Collects Experiment entries and writes them as a single HTML page, not CSV. save creates a
 * folder under NSGA2MM_ExpeMain.resultsPath named from the title, the first experiment's name and
 * the current date, and writes each experiment's out output into it.
 */
package fr.unice.i3s.mind.common.statistics;

import fr.unice.i3s.mind.nsga2mm.experimentation.NSGA2MM_ExpeMain;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CSVStatistics {
		
	public List<Experiment> Experiments = new ArrayList<>();
	public String title;
	public String filename;
	public int experiment = 0;
	
	public CSVStatistics(String sfileName,String stitle) {
		title = stitle;
		filename = sfileName;
	}
	
	
	public void save() {
		try {
			String code = (new Date()).toString();
			// Experiments.get(0) throws when no experiment has been added.
			File theDir = new File(NSGA2MM_ExpeMain.resultsPath + title + " - " + Experiments.get(0).name+"_"+code);
			// The mkdir result is ignored; if the folder is missing, PrintWriter throws
			// FileNotFoundException, which is caught below and nothing is written.
			theDir.mkdir();
			PrintWriter out = new PrintWriter(NSGA2MM_ExpeMain.resultsPath + title + " - " + Experiments.get(0).name+"_"+code + "/" + title + " - " + Experiments.get(0).name+".html");
			out.println("<html><head><"+"META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\""+"><"+"TITLE"+">"+title+"</"+"TITLE"+"></head><body>");
			out.println("<h1>"+title+"</h1>");	
			for(int s=0;s<Experiments.size();s++)
			out.println(Experiments.get(s).out(title + " - " + Experiments.get(0).name+"_"+code));	
			out.println("</body></html>");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}
}
