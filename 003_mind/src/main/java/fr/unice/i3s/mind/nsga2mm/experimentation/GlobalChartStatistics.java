/*
 * Averages a per-generation value over several ECJ jobs, plots the averages and saves each chart
 * as an image file with a numbered name. The constructor stores itself in a static field, so
 * newChart and finalStatistics act on the most recently built instance. setup allocates one static
 * table (generations × jobs) shared by every instance. On the last job, finalStatistics averages
 * each generation's row and adds the results to series `serie`.
 */
package fr.unice.i3s.mind.nsga2mm.experimentation;

import ec.EvolutionState;
import ec.display.chart.XYSeriesChartStatistics;
import ec.util.Parameter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;

public class GlobalChartStatistics extends XYSeriesChartStatistics{

	public String fileName;
	public String imageType;
        public int numExecution=0;
	private static final String P_SERIE="id_serie";
        public int serie;
  public static double[][] data;
  public int numberJobs;
  private static GlobalChartStatistics globalChart;

  public GlobalChartStatistics() {
  }

  public GlobalChartStatistics(String path,String title,String xLabel,String yLabel) {
      super();
        globalChart=this;
        this.title=title;
        this.xlabel=xLabel;
        this.ylabel=yLabel;
	fileName=path;
	imageType="";

	// A path with no dot gives -1 here, so substring(0, -1) below throws.
	int dotIndex=fileName.lastIndexOf('.');
	imageType=fileName.substring(dotIndex+1);
	fileName=fileName.substring(0,dotIndex);

	boolean numExeExists=true;
	// Finds the first unused run number, e.g. "chart.png" with chart1.png and chart2.png already
	// present gives numExecution 3.
	while(numExeExists){
	    numExecution++;
	    File file=new File(fileName+(numExecution)+"."+imageType);
	    if(!file.exists()){
		numExeExists=false;
	    }
	}

  }


    public void setup(final EvolutionState state, final Parameter base){
	super.setup(state,base);

        numberJobs = state.parameters.getIntWithDefault(new Parameter("jobs"), null, 1);

	serie = state.parameters.getInt(base.push(P_SERIE),null);

        // The table is static and is only built when still null, so later jobs reuse the cells
        // that earlier jobs filled. Unfilled cells stay NaN.
        if(data==null) {
          data = new double[state.numGenerations][numberJobs];
          for (int i=0; i<state.numGenerations;i++) {
            Arrays.fill(data[i], Double.NaN);
          }
        }
    }

    public void newChart(){
	// Clears the plotted series on the shared instance before new points are added.
	globalChart.seriesCollection = new XYSeriesCollection();
    }

    public void saveChart2File(String additionalName){

        JFreeChart chart=makeChart();
        chart.setBackgroundPaint(Color.white);
        printImage(chart.createBufferedImage(1024, 768),additionalName);
    }


	public void postEvaluationStatistics(final EvolutionState state) {

	}

	public void finalStatistics(final EvolutionState state, final int result) {
          // Only the run whose job index is the last one averages the table, after every job has
          // had its turn.
          if ((Integer)state.job[0] == (numberJobs-1)) {
            for (int g=0; g<data.length; g++) {
              double fit=0;
              for (int j=0; j<numberJobs; j++) {
                fit+=data[g][j];
              }
              // Any NaN left in the row makes this mean NaN.
              fit/=numberJobs;
              globalChart.addDataPoint(serie, g, fit);
            }
          }
	}

	public void printImage(BufferedImage image,String stringToAdd){
	    if(fileName!=null){
		try{
		    // Output name is fileName + suffix + run number + extension, e.g. "chart" + "_pop" + 3
		    // + ".png". The run number moves past the files this suffix already has.
		    while(new File(fileName+stringToAdd+numExecution+"."+imageType).exists())
			numExecution++;
		    File popfile=new File(fileName+stringToAdd+numExecution+"."+imageType);

		    ImageIO.write(image,imageType,popfile);
		}catch(Exception e){
		    e.printStackTrace();
		}
	    }
	}
}
