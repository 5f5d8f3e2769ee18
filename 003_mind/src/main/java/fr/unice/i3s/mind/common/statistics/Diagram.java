/*
 * Holds a set of XY series, each paired with a legend of label/value settings, and turns them into
 * a chart image, a CSV file and an HTML fragment. Series and legends are kept in step by index:
 * addSeries appends one of each, and the CSV constructor swaps in the parsed legend. out first
 * calls nameSeries, which splits the legends into settings shared by all series and settings
 * particular to each. It then writes the CSV that the file constructor reads back, renders the PNG
 * and returns HTML that points at it.
 */
package fr.unice.i3s.mind.common.statistics;

import ec.display.chart.XYSeriesChartStatistics;

import fr.unice.i3s.mind.nsga2mm.experimentation.NSGA2MM_ExpeMain;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Diagram extends XYSeriesChartStatistics {

	public String name;
	public String legend;

	public int serie = 0;

	/**
	 * An empty string means there is no reference figure, and out then shows only the generated
	 * chart.
	 */
	public String figname = "";

	/**
	 * One entry per series, at the same index as that series in seriesCollection.
	 */
	public LegendElementsCollection legends = new LegendElementsCollection();

	// Constructor without an original figure
	public Diagram(String title, String subTitle, String legend, String xAxis,
			String yAxis) {
		name = title;
		this.legend = legend;
		this.xlabel = xAxis;
		this.ylabel = yAxis;
		this.title = subTitle;
		seriesCollection = new XYSeriesCollection();
	}

	// Constructor with an original figure
	public Diagram(String title, String subTitle, String legend, String xAxis,
			String yAxis, String fgName) {
		name = title;
		this.legend = legend;
		this.xlabel = xAxis;
		this.ylabel = yAxis;
		this.title = subTitle;
		seriesCollection = new XYSeriesCollection();
		figname = fgName;
	}

	// Reads the whole stream into a single string
	static String convertStreamToString(InputStream is) {
		// The \A delimiter matches only at the start of input, so the first token is the whole
		// stream; an empty stream gives "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	// Dynamically loads the diagram from the .csv file
	public Diagram(String pBasePath) throws IOException {
		File f = new File(pBasePath);
		// The file name is expected as Diagram<name>__<title>.csv, so DiagramCost__Run1.csv gives
		// name Cost and title Run1; every occurrence of Diagram is removed, and a name without __
		// makes the title lookup throw ArrayIndexOutOfBoundsException.
		name = f.getName().replace(".csv", "").replace("Diagram", "")
				.split("__")[0];
		title = f.getName().replace(".csv", "").replace("Diagram", "")
				.split("__")[1];
		legend = "";

		FileInputStream inputStream = new FileInputStream(pBasePath);

		try {
			String[] alls = convertStreamToString(inputStream).split("\n");

			seriesCollection = new XYSeriesCollection();

			// The first two rows hold the labels and values shared by all series, as written by
			// out.
			String baselgd = alls[0] + "\n" + alls[1];
			LegendElements baselg = new LegendElements();
			baselg.setCSV(baselgd);

			// The third row is ylabel;xlabel, in that order.
			ylabel = alls[2].split(";")[0];
			xlabel = alls[2].split(";")[1];

			Integer se = 0;

			// After the header, each series takes three rows: its own labels, its own values and
			// its Y values. crs jumps two rows inside the body and the loop adds the third, so
			// starting at 3 the blocks begin at rows 3, 6 and 9.
			for (int crs = 3; crs < alls.length; crs++) {
				LegendElements tlg = new LegendElements();
				baselgd = alls[crs] + "\n" + alls[crs + 1];
				tlg.setCSV(baselgd);
				// Shared settings are appended so that each stored legend is complete; nameSeries
				// separates them again later.
				tlg.addLegends(baselg);

				crs = crs + 2;
				if (crs < alls.length) {
					XYSeries ser = new XYSeries("ser" + se.toString());
					// Commas are read as decimal points. The file stores only Y values, so X is
					// rebuilt as the item index 0, 1, 2 and so on.
					String[] sser = alls[crs].replace(',', '.').split(";");

					for (int x = 0; x < sser.length; x++) {
						ser.add(x, Double.parseDouble(sser[x]));
					}

					this.addSeries(ser);
					// addSeries appended an empty legend for this series; it is replaced with the
					// parsed one so the indices stay aligned.
					legends.lecoll.remove(legends.lecoll.size() - 1);
					legends.lecoll.add(tlg);
				}
			}
		} finally {
			inputStream.close();
		}

	}

	/**
	 * Appends an empty legend at the series' index so that both lists stay the same length.
	 */
	public void addSeries(XYSeries ser) {
		seriesCollection.addSeries(ser);
		legends.lecoll.add(new LegendElements());
	}

	public void nameSeries() {
		for (int t = 0; t < seriesCollection.getSeriesCount(); t++) {
			// Each series key becomes only its particular settings, such as "rate: 0.2", because
			// the shared ones go in the table below.
			seriesCollection.getSeries(t).setKey(legends.getLegend(t).getListStr());
		}

		String leg = "<br>" + legends.getLegend().getTable(this) + "<br>";

		// The contains check stops repeated calls to out from appending the same table twice.
		if (!this.legend.contains(leg))
			this.legend += leg;
	}

	private String getSerieCSV(int id) {
		XYSeries cserie = seriesCollection.getSeries(id);
		// Produces the series' labels row and values row, then a row of its Y values separated by
		// ';'; the substring drops the trailing ';'.
		String outs = legends.getLegend(id).getCSV();

		for (int t = 0; t < cserie.getItemCount(); t++) {
			outs += cserie.getY(t).toString() + ";";
		}
		outs = outs.substring(0, outs.length() - 1);
		return outs;
	}




	private String getDiagIntro() {

		// Describes the experiment from the settings particular to series 0: first their labels,
		// then the distinct values of the first setting across all series, then those of the
		// second.
		String dintro = "The diagram, titled <i>" + this.title
				+ "</i>, shows how <i>" + ylabel
				+ "</i> changes over <i>" + xlabel
				+ "</i>. The experiment focuses on ";

		LegendElements legnds = legends.getLegend(0);

		// With a single particular setting the sentence ends here and no values are listed.
		if (legnds.les.size() == 1) {
			dintro += " the <i>" + legnds.les.get(0).label + "</i>.";
			return dintro;
		} else {
			dintro += " different factors like ";

			for (int i = 0; i < legnds.les.size(); i++) {
				if (i == legnds.les.size() - 1) {
					dintro += "<i>" + legnds.les.get(i).label + "</i>.";
				} else if (i == legnds.les.size() - 2) {
					dintro += "<i>" + legnds.les.get(i).label + "</i> and ";
				} else
					dintro += "<i>" + legnds.les.get(i).label + "</i>, ";
			}
		}

		try {

			dintro += " The <i>" + legnds.les.get(0).label + "s</i> chosen are ";

			String tmps = "";
			int cnt = this.seriesCollection.getSeriesCount();

			for (int t = 0; t < cnt; t++) {
				legnds = legends.getLegend(t);
				// tmps records the values already listed, each followed by " .. ", so a value
				// shared by several series is named only once.
				if (!tmps.contains(""+ legnds.les.get(0).value+" .. ")) {
					if(cnt == 1)
					{
						dintro += "<i>" + legnds.les.get(0).value + "</i>";
					}else if(t == cnt-2)
					{
						dintro += "<i>" + legnds.les.get(0).value + "</i> and ";
					}else dintro += "<i>" + legnds.les.get(0).value + "</i>, ";
						
							
					tmps += legnds.les.get(0).value + " .. ";
				}
			}
			
			// Replaces the last two characters, normally the ", " after the final value, with a
			// period.
			dintro = dintro.substring(0, dintro.length() - 2) + ".";
			
			if(legnds.les.size()>1)
			{
				// At this point legnds is the legend of the last series.
				dintro+=" To achieve the comparison, the <i>" + legnds.les.get(1).label + "</i> also tested with different values: ";
				tmps = "";
				for (int t = 0; t < this.seriesCollection.getSeriesCount(); t++) {
					legnds = legends.getLegend(t);
					if (!tmps.contains(""+ legnds.les.get(1).value+" .. ")) {
						
						dintro += "<i>" + legnds.les.get(1).value + "</i>, ";								
							
						tmps += legnds.les.get(1).value + " .. ";
					}
				}
				dintro = dintro.substring(0, dintro.length() - 2) + ".";
			}

		} catch (Exception e) {
		}
		// If listing the values threw an exception, for example because a series has no particular
		// setting, the text built up to that point is returned.
		return dintro;
	}

	public String out(String basePath) {
		// Must run first, because it sets the series keys that the chart shows and adds the
		// settings table to legend.
		nameSeries();
		String cout = "<div style='width:1024px'><h3>" + name + " Diagram</h3><br>";

		cout += "<p align='justify'>"+ getDiagIntro()+"</p><center>";
		
		// output file
		PrintWriter out;
		try {
			// The file name follows the Diagram<name>__<title>.csv pattern that the file
			// constructor parses, so this output can be reloaded.
			out = new PrintWriter(NSGA2MM_ExpeMain.resultsPath+basePath+"/Diagram"+name + "__" + title + ".csv");
			// The pairs common to all series and the "ylabel;xlabel" line are written first, then one
			// block per series.
			out.println(legends.getLegend().getCSV() + ylabel + ";" + xlabel);
							
			for (int s = 0; s < this.seriesCollection.getSeriesCount(); s++) {
				out.println(getSerieCSV(s));
			}

			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		JFreeChart chart = makeChart();
		chart.setBackgroundPaint(Color.white);
		// A random suffix gives each image a distinct file name, and the same code is reused in
		// the img src below.
		String code = String.valueOf(Math.random());
		printImage(chart.createBufferedImage(1024, 768),NSGA2MM_ExpeMain.resultsPath+basePath+"/XYSeriesCollection_"+ title + "_" + code);

		// When there is a reference figure, the chart and ../original/<figname>.png are shown side
		// by side.
		if (!figname.equals("")) {
			cout += "<table><tr><td><img height=\"475px\" width=\"525px\" src=\"XYSeriesCollection_"
					+ title
					+ "_"
					+ code
					+ ".png"
					+ "\"></td><td><img  height=\"475px\" width=\"525px\" src=\"../original/"
					+ figname + ".png" + "\"></td></tr></table>" 
					+"<br><br><i><div style=\"border:solid\">" + legend + "</div></i></center></div>";
		} else {
			cout += "<img height=\"475px\" width=\"525px\" src=\"XYSeriesCollection_"
					+ title
					+ "_"
					+ code
					+ ".png"
					+ "\"><br><br><i><div style=\"border:solid\">" + legend
					+ "</div></i></center></div>";
		}

		return cout;
	}

	public void printImage(final BufferedImage image, String filename) {


		// A null name writes nothing; write errors are printed, not thrown.
		if (filename != null) {
			try {
				File popfile = new File(filename + ".png");
				ImageIO.write(image, "png", popfile);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
