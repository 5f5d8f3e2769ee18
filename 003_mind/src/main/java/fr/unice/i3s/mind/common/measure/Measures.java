/*
 * Distance helpers for single values and for real-valued genomes of DoubleVectorIndividual.
 */
package fr.unice.i3s.mind.common.measure;

import ec.Individual;
import ec.vector.DoubleVectorIndividual;

public class Measures {
	
	public static double distance_Manhatan(double d1,double d2) {
		return Math.abs(d1-d2);
	}
	
	public static double distance_Euclide(double d1,double d2) {
		double r = d1 - d2;
		// sqrt(r*r) equals |r|, so this matches distance_Manhatan.
		return Math.sqrt(r*r);
	}
	
	public static double distance_Euclide_Individuals(Individual ind1,Individual ind2) {
		DoubleVectorIndividual iv1 = (DoubleVectorIndividual)ind1;
		DoubleVectorIndividual iv2 = (DoubleVectorIndividual)ind2;
		double[] g1 = iv1.genome;
		double[] g2 = iv2.genome;
		// Length comes from the first genome; the second must be at least as long.
		int numDecisionVars = g1.length ;
		double sum  = 0;
		for (int tg = 0; tg < numDecisionVars; tg++) {
			double tmp = g1[tg] - g2[tg];
			sum = sum + tmp*tmp;
		}
		// No square root is taken: genomes (0,0) and (3,4) give 25, not 5.
		return sum;
	}
	
	public static double distance_Manhatan_Individuals(Individual ind1,Individual ind2) {
		DoubleVectorIndividual iv1 = (DoubleVectorIndividual)ind1;
		DoubleVectorIndividual iv2 = (DoubleVectorIndividual)ind2;
		double[] g1 = iv1.genome;
		double[] g2 = iv2.genome;
		int numDecisionVars = g1.length ;
		double sum  = 0;
		for (int tg = 0; tg < numDecisionVars; tg++) {
			sum = sum + Math.abs(g1[tg] - g2[tg]);
		}
		return sum;
	}
	
}
