/*
 * Keeps an ordered list of label/value settings for one series. It converts them to a two-row CSV
 * form (labels, then values), to comma-separated text and to an HTML table.
 */
package fr.unice.i3s.mind.common.statistics;

import java.util.ArrayList;
import java.util.List;

public class LegendElements {

	public List<LegendElement> les = new ArrayList<LegendElement>();

	public Boolean addLegend(String label, String value) {
		// Only this method rejects a duplicate label; setCSV and addLegends add entries without
		// checking.
		if (exists(label))
			return false;
		else {
			les.add(new LegendElement(label, value));
			return true;
		}
	}

	public Boolean exists(String label) {

		for (int t = 0; t < this.les.size(); t++) {
			if (this.les.get(t).label.equals(label)) {
				return true;
			}
		}

		return false;
	}

	public String getListStr() {
		String cout = "";

		for (int t = 0; t < this.les.size(); t++) {
			// Two settings give "pop: 10, rate: 0.2" once the trailing ", " is cut.
			cout += this.les.get(t).toStrElm() + ", ";
		}

		if (cout.length() > 2)
			cout = cout.substring(0, cout.length() - 2);

		return cout;
	}

	public Boolean setCSV(String lines) {
		// Labels and values are paired by position, so the second row needs at least as many
		// fields as the first.
		String[] l1 = lines.split("\n")[0].split(";");
		String[] l2 = lines.split("\n")[1].split(";");

		for (int t = 0; t < l1.length; t++) {
			les.add(new LegendElement(l1[t], l2[t]));
		}

		return true;
	}

	public void addLegends(LegendElements le) {
		for (int t = 0; t < le.les.size(); t++) {
			les.add(new LegendElement(le.les.get(t).label, le.les.get(t).value));
		}
	}

	public String getCSV() {
		String cout = "";

		for (int t = 0; t < this.les.size(); t++) {
			cout += les.get(t).label + ";";
		}
		if (cout.length() > 0)
			cout = cout.substring(0, cout.length() - 1);

		// Each row ends in a newline, so more rows can follow the result directly.
		cout += "\n";

		for (int t = 0; t < this.les.size(); t++) {
			cout += les.get(t).value + ";";
		}
		if (cout.length() > 2)
			cout = cout.substring(0, cout.length() - 1);

		cout += "\n";

		return cout;
	}
	
	public String getTable(Diagram dia)
	{
		String cout = "<table width=\"100%\"><tr><td><h4>Experiment configuration<h4></td></tr><tr>";
		
		String part1 = "";
		String part2 = "";
		
		for (int t = 0; t < this.les.size(); t++) {
			// Settings named like an axis are left out of the table.
			if (!dia.xlabel.equals(les.get(t).label) && !dia.ylabel.equals(les.get(t).label)) {
				part1 += "<td><b><u>" + les.get(t).label + "</b></u></td>";
				part2 += "<td><i>" + les.get(t).value + "</i></td>";
			}
		}
		
		cout+=part1+"</tr><tr>"+part2;
		
		cout+="</tr></table>";
		
		return cout;
	}

}
