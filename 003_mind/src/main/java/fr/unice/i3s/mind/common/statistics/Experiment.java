/*
 * Groups Diagrams under one name and renders them as an HTML section. The section has a title, an
 * optional abstract, an index when there is more than one diagram, then each diagram's own out
 * output. statin fills the list by loading every .csv file in a directory.
 */
package fr.unice.i3s.mind.common.statistics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Experiment {
	public String name = "Experiment";
	public List<Diagram> Diagrams = new ArrayList<Diagram>();
	/**
	 * Index of the last diagram added, or -1 while the list is empty.
	 */
	public int diagram = -1;
	public String resume = "";

	public Experiment(String xpName) {
		this.name = xpName;
	}

	public void addDiagram(Diagram dgm) {
		this.Diagrams.add(dgm);
		diagram++;
	}

	public String out(String basePath) {

		String cout = "<h2>Experiment " + this.name + "</h2>";
		if(!this.resume.equals("")) cout+="<b>Abstract</b>&nbsp;:&nbsp;"+this.resume+"<br><br>";
		

		if (Diagrams.size() > 1) {
			cout += "<b>Index</b>&nbsp;:&nbsp;<br>";
			for (int s = 0; s < this.Diagrams.size(); s++) {
				cout += (s+1)+". "+this.Diagrams.get(s).title +"<br>";
			}
			cout += "<br><br>";
		}

		for (int s = 0; s < this.Diagrams.size(); s++) {
			cout += this.Diagrams.get(s).out(basePath)+"<br>";
		}
		return cout;
	}

	public Boolean statin(String basePath) {
		File f = new File(basePath);
		File[] list = f.listFiles();

		// A file that cannot be read is reported and skipped; the method returns true either way.
		for (int s = 0; s < list.length; s++) {
			if (list[s].getName().endsWith(".csv")) {
				try {
					this.addDiagram(new Diagram(basePath + "/" + list[s].getName()));
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		return true;
	}
}
