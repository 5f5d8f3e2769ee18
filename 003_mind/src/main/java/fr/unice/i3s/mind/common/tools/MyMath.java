/*
 * Raises value by repeated multiplication; a fractional power rounds up, and a zero or negative
 * power gives 1.
 */
package fr.unice.i3s.mind.common.tools;

public class MyMath {

	public static double pow(double value, double power){
		double val=1;
		for(int t=0;t<power;t++) val*=value;
		return val;
	}
	
}
