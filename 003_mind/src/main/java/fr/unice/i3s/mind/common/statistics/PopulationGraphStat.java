/*
 * Searches two-dimensional grids for near-optimal points of the Vincent and Shubert test
 * functions, and plots evolutionary populations as JFreeChart scatter plots. Each grid search
 * scans x and y and keeps qualifying points through a neighbour check that lets a better point
 * replace a close one. It then turns the list into an XYSeries and prints it as series.add lines.
 * getStdFunctionSerie returns fixed point tables of that same form. createPopGraph overlays those
 * tables on the population read from the static previousPop and archive fields of
 * MObiDEeC_Problem, while createRanksGraph draws each Pareto rank as its own series.
 */
package fr.unice.i3s.mind.common.statistics;

import ec.EvolutionState;
import ec.Individual;
import ec.vector.DoubleVectorIndividual;
import ec.vector.IntegerVectorIndividual;

import fr.unice.i3s.mind.mobideec.MObiDEeC_Fitness;
import fr.unice.i3s.mind.mobideec.experimentation.MObiDEeC_Problem;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class PopulationGraphStat
{
	
	/**
	 * Prints each stored point as a Java statement of the form series.add(x,y); so the output has
	 * the same shape as the fixed tables in getStdFunctionSerie.
	 */
	private static void saveOptima(List<double[]> xys) {
		for(int t = 0;t<xys.size();t++) {
			System.out.println("series.add(" +  Double.valueOf(xys.get(t)[0]).toString() + "," + Double.valueOf(xys.get(t)[1]).toString() + ");");
		}
	}


	/**
	 * Returns fixed points under the label Virtual Optima; only the exact string Vincent selects
	 * the first table, and any other value, Shubert included, gets the second one.
	 */
	public static XYSeries getStdFunctionSerie(String problem)
	{
		XYSeries series = new XYSeries("Virtual Optima");
		
		if(problem.compareTo("Vincent")==0) {
			series.add(0.09477999999999595,1.1700000000000008);
			series.add(0.09477999999999595,2.1899999999999973);
			series.add(0.09477999999999595,4.109999999999957);
			series.add(0.09477999999999595,7.70999999999988);
			series.add(0.33301000000019226,4.109999999999957);
			series.add(0.33301000000019226,7.70999999999988);
			series.add(0.3330200000001923,1.1700000000000008);
			series.add(0.3330200000001923,2.1899999999999973);
			series.add(0.624209999999794,7.70999999999988);
			series.add(0.6242199999997939,1.1700000000000008);
			series.add(0.6242199999997939,4.109999999999957);
			series.add(0.6242299999997939,2.1899999999999973);
			series.add(1.170079999999198,1.1700000000000008);
			series.add(2.1932000000059007,7.70999999999988);
			series.add(2.193220000005901,4.109999999999957);
			series.add(2.193250000005901,1.1700000000000008);
			series.add(2.193260000005901,2.1899999999999973);
			series.add(4.111100000013531,4.109999999999957);
			series.add(4.111150000013529,1.1700000000000008);
			series.add(7.705979999877437,7.70999999999988);
			series.add(7.706069999877434,4.109999999999957);
			series.add(7.70616999987743,1.1700000000000008);
			series.add(1.1700000000000008,0.09477999999999595);
			series.add(1.1700000000000008,0.3330200000001923);
			series.add(1.1700000000000008,0.6242199999997939);
			series.add(1.1700000000000008,2.193250000005901);
			series.add(1.1700000000000008,4.111150000013529);
			series.add(1.1700000000000008,7.70616999987743);
			series.add(2.1899999999999973,0.09477999999999595);
			series.add(2.1899999999999973,0.3330200000001923);
			series.add(2.1899999999999973,0.6242299999997939);
			series.add(4.109999999999957,0.09477999999999595);
			series.add(4.109999999999957,0.33301000000019226);
			series.add(4.109999999999957,0.6242199999997939);
			series.add(4.109999999999957,2.193220000005901);
			series.add(4.109999999999957,7.706069999877434);
			series.add(7.70999999999988,0.09477999999999595);
			series.add(7.70999999999988,0.33301000000019226);
			series.add(7.70999999999988,0.624209999999794);
			series.add(7.70999999999988,2.1932000000059007);
		} else {
			series.add(-7.708000000001011,-7.0840000000008025);
			series.add(-7.708000000001011,-0.8000000000001033);
			series.add(-7.708000000001011,5.483000000000063);
			series.add(-7.0840000000008025,-7.708000000001011);
			series.add(-7.0840000000008025,-1.4250000000000567);
			series.add(-7.0840000000008025,4.857999999999854);
			series.add(-1.4250000000000567,-7.0840000000008025);
			series.add(-1.4250000000000567,-0.8000000000001033);
			series.add(-1.4250000000000567,5.483000000000063);
			series.add(-0.8000000000001033,-7.708000000001011);
			series.add(-0.8000000000001033,-1.4250000000000567);
			series.add(-0.8000000000001033,4.857999999999854);
			series.add(4.857999999999854,-7.0840000000008025);
			series.add(4.857999999999854,-0.8000000000001033);
			series.add(4.857999999999854,5.483000000000063);
			series.add(5.483000000000063,-7.708000000001011);
			series.add(5.483000000000063,-1.4250000000000567);
			series.add(5.483000000000063,4.857999999999854);
		}
		
		return series;
	}

/**
 * Scans [0,10] x [0,10] twice: first with x stepping 0.00001 and y stepping 0.01, then with the
 * two steps swapped, so each axis gets the fine step once; qualifying points are merged through
 * existsVincentPoint.
 */
public static XYSeries getVincentFunctionSerie()
{
	List<double[]> xys = new ArrayList();
	XYSeries series = new XYSeries("Optima");
	double[] vec = new double[2];
	double tme = 9.75;
	
	String test = "";
	double f1 = 0.00001;
	double f2 = 0.01;
	for(double f = 0;f < 2;f+=1)
	{
	for(double x = 0;x <= 10;x+=f1)
	{
		vec[0] = x;
		// Progress is scaled by 100/tme, so it passes 100% once x exceeds 9.75.
		if (Integer.valueOf((int)((100 / tme) * x)).toString().compareTo(test) != 0){
			test = Integer.valueOf((int)((100 / tme) * x)).toString();
			System.out.println(test + "%");
		}
		for(double y = 0;y <= 10;y+=f2) {
			vec[1] = y;
			// r is the negated value, so the test keeps points where Vincent is 0.9999 or more; at
			// x = 0 or y = 0 the logarithm is negative infinity and the sine NaN, so the
			// comparison is false and such points are never kept.
			double r = -Vincent(vec);
			if(r <= -0.9999){
				if (!existsVincentPoint(xys,vec)) {
					
					// The list stores the array itself, so a fresh array must follow or later y
					// values would overwrite the stored point; vec[0] is copied back because the
					// inner loop only rewrites vec[1].
					xys.add(vec);
					vec = new double[2];
					vec[0] = x;
					System.out.println("Found Optima n " + Integer.valueOf(xys.size()).toString() + " at " + Double.valueOf(x).toString() + " x " + Double.valueOf(y).toString());
				}
			}
		}
	}
	// Steps for the second pass: coarse in x, fine in y.
	f1 = 0.01;
	f2 = 0.00001;
	}
	for(int t =0;t < xys.size();t++) {
		series.add(xys.get(t)[0],xys.get(t)[1]);
	}
	saveOptima(xys);
	return series;
}



/**
 * Mean of sin(10 ln g) over the first two genes, so the result lies in [-1, 1]; it is cast to
 * float, which limits how finely close scores compare in the neighbour check.
 */
private static float Vincent(double[] genome) {
	return (float)((Math.sin(10*Math.log(genome[0])) + Math.sin(10*Math.log(genome[1])))*0.5);
}

/**
 * Product over all genes of the sum for j = 1..5 of j cos((j + 1) g + j); the first gene's sum
 * starts r2 and each further gene's sum multiplies into it, so with one gene the result is just
 * that sum.
 */
private static float Shubert(double[] genome) {
	int dimensions = genome.length;
	int i;
	float r = 0;
	double r1 = 0;
	double r2 = 0;
	for(int j = 1;j < 6;j++) {
		r2 += (j * Math.cos(((j + 1)*genome[0]) + j) );
		
	}
	for(i = 1;i < dimensions;i++) {
		r1 = 0;
		for(int j = 1;j < 6;j++) {
			r1 += (j * Math.cos(((j + 1)*genome[i]) + j) );
		}
		r2 *= r1;
	}
	return (float)r2;
}
/**
 * Single pass over [-10,10] x [-10,10] with step 0.001 on both axes, keeping points whose Shubert
 * value is at or below -186.68; merging and fresh-array handling match the Vincent scan.
 */
public static XYSeries getShubertFunctionSerie()
{
	List<double[]> xys = new ArrayList();
	XYSeries series = new XYSeries("Optima");
	double[] vec = new double[2];
	double tme = 20;
	
	String test = "";
	double f1 = 0.001;
	double f2 = 0.001;
	for(double f = 0;f < 1;f+=1)
	{
	for(double x = -10;x <= 10;x+=f1)
	{
		vec[0] = x;
		// Maps x from [-10,10] onto 0..100 by shifting by 10 and scaling by 100/20, printing only
		// when the integer percent changes; for example x = -5 gives 5 * 5 = 25%.
		if (Integer.valueOf((int)(100.0 / tme * (x + 10))).toString().compareTo(test) != 0){
			test = Integer.valueOf((int)(100.0 / tme * (x + 10))).toString();
			System.out.println(test + "%");
		}
		for(double y = -10;y <= 10;y+=f2) {
			vec[1] = y;
			double r = Shubert(vec);
			if(r <= -186.68 ) {
				if (!existsShubertPoint(xys,vec)) {
					
					xys.add(vec);
					vec = new double[2];
					vec[0] = x;
					System.out.println("Found Optima n " + Integer.valueOf(xys.size()).toString() + " at " + Double.valueOf(x).toString() + " x " + Double.valueOf(y).toString());
				}
			}
		}
	}
	f1 = 0.02;
	f2 = 0.00002;
	}
	for(int t =0;t < xys.size();t++) {
		series.add(xys.get(t)[0],xys.get(t)[1]);
	}
	saveOptima(xys);
	return series;
}



/**
 * Finds the first stored point within 0.2 of the candidate on both axes and compares only against
 * it. If the candidate has a higher Vincent value, the stored point is removed and false tells the
 * caller to add the candidate; otherwise true blocks it. For example, stored 0.99992 gives
 * oldScore -0.99992 and candidate 0.99995 gives -0.99995, so old > new and the candidate replaces
 * it. With no neighbour it returns false.
 */
private static Boolean existsVincentPoint(List<double[]> xys, double[] point)
{
	for(int t = 0; t < xys.size();t++) {
		if(Math.abs(xys.get(t)[0] - point[0]) < 0.2 && Math.abs(xys.get(t)[1] - point[1]) < 0.2) {
		double oldScore = -Vincent(xys.get(t));
		double newScore = -Vincent(point);
		if (oldScore > newScore) {
			xys.remove(t);
			return false;
		}
		return true;
		}
	}
	return false;
	}
/**
 * Same neighbour rule with raw Shubert values, so the lower value wins: a stored -186.70 against a
 * candidate -186.73 removes the stored point and lets the caller add the candidate.
 */
private static Boolean existsShubertPoint(List<double[]> xys, double[] point)
{
	for(int t = 0; t < xys.size();t++) {
		if(Math.abs(xys.get(t)[0] - point[0]) < 0.2 && Math.abs(xys.get(t)[1] - point[1]) < 0.2) {
		double oldScore = Shubert(xys.get(t));
		double newScore = Shubert(point);
		if (oldScore > newScore) {
			xys.remove(t);
			return false;
		}
		return true;
		}
	}
	return false;
	}

/**
 * ranks is a list whose entries are lists of Individual; each rank becomes one series named with
 * its index and member count, with objective 0 on x and objective 1 on y, and every fitness must
 * be a MObiDEeC_Fitness or the cast throws.
 */
public static void createRanksGraph(ArrayList ranks, int popindex)
{
	XYSeriesCollection result = new XYSeriesCollection();
	// A zero-length typed array, so that toArray returns an Individual[] rather than an Object[].
	Individual[] dummy = new Individual[0];
	for (int rank=0; rank < ranks.size();rank++)
	{
		Individual[] rankMembers = (Individual[])((ArrayList)ranks.get(rank)).toArray(dummy);
		XYSeries seriestd = new XYSeries("Rank "+Integer.valueOf(rank).toString()+" ("+Integer.valueOf(rankMembers.length).toString()+" ind)");
		for (int indiv=0; indiv < rankMembers.length;indiv++)
		{
			seriestd.add(((MObiDEeC_Fitness)rankMembers[indiv].fitness).getObjective(0),((MObiDEeC_Fitness)rankMembers[indiv].fitness).getObjective(1));
		}
	result.addSeries(seriestd);
	}
	
	JFreeChart chart = ChartFactory.createScatterPlot(
			"Pareto Ranking for pop "+Integer.valueOf(popindex).toString(),
			"Fitness",
			"Variance",
			result	,
			
			PlotOrientation.VERTICAL,
			true,
			true,
			false);
	
	// The frame is shown at once, so each call opens another window.
	ChartFrame frame = new ChartFrame("First", chart);
     frame.pack();
     frame.setVisible(true);
}

/**
 * Plots only when previousPop is set and the last subpopulation's first integer genome has length
 * 2. The integer genes of subpopulation 1 index into subpopulation 0, and the first real gene of
 * each referenced individual gives one coordinate. Archive points form the Solutions series, and
 * the fixed table chosen by the eval.problem.type parameter is added last.
 */
public static void createPopGraph(EvolutionState state)
{
	XYSeriesCollection result = new XYSeriesCollection();

	XYSeries seriestd = new XYSeries("Other individuals");
	XYSeries seriebest = new XYSeries("Best individuals");
	XYSeries seriesol = new XYSeries("Solutions");
	XYSeries serieplan = new XYSeries("Plan");
	if	(MObiDEeC_Problem.previousPop==null) return;
	int totalDim = ((IntegerVectorIndividual)MObiDEeC_Problem.previousPop[MObiDEeC_Problem.previousPop.length-1].individuals[0]).genome.length;
	double[] subpos = {0,0};
	List<double[]> pop = MObiDEeC_Problem.archive;
		if (totalDim !=2) return;
		serieplan.add(0.00f,0.00f);
		serieplan.add(10.00f,0.00f);
		serieplan.add(0.00f,10.00f);
		serieplan.add(10.00f,10.00f);
		for(int i =0;i<MObiDEeC_Problem.previousPop[1].individuals.length;i++)
		{
			IntegerVectorIndividual indEx = (IntegerVectorIndividual)MObiDEeC_Problem.previousPop[1].individuals[i];
			int[] subIndex = ((IntegerVectorIndividual)MObiDEeC_Problem.previousPop[1].individuals[i]).genome;
			// subpos holds two coordinates, so these genomes must not be longer than two.
			for(int gi =0;gi<subIndex.length;gi++)
			{
		
				DoubleVectorIndividual subInd = (DoubleVectorIndividual) MObiDEeC_Problem.previousPop[0].individuals[subIndex[gi]];
				subpos[gi] = subInd.genome[0];
			}
			// Objective 0 at or below -0.999 marks a best individual: -0.9995 + 1 = 0.0005 passes,
			// while -0.99 + 1 = 0.01 does not.
			if(((MObiDEeC_Fitness)indEx.fitness).getObjective(0)+1 <= 0.001)
			seriebest.add(subpos[0],subpos[1]);
			else
				seriestd.add(subpos[0],subpos[1]);
		}		
		for(int i =0;i<pop.size();i++)
		{
			
			seriesol.add(pop.get(i)[0],pop.get(i)[1]);
		}
		
		
			result.addSeries(seriesol);
			result.addSeries(seriebest);
			result.addSeries(seriestd);
			// Only the exact value shubert picks the Shubert table; any other value draws the
			// Vincent points.
			if (state.parameters.getProperty("eval.problem.type").compareTo("shubert")==0) result.addSeries(getStdFunctionSerie("Shubert"));
			else
				result.addSeries(getStdFunctionSerie("Vincent"));
			
			JFreeChart chart = ChartFactory.createScatterPlot(
			
					"Scatter Plot",
					"X",
					"Y",
					result	,
					
					PlotOrientation.VERTICAL,
					true,
					true,
					false);
			
		    ChartFrame frame = new ChartFrame("First", chart);
		     frame.pack();
		     frame.setVisible(true);
	
}
}
