package fr.unice.i3s.mind.common.tools;

public class MathUtil {

	/**
	 * N-th root of x.*/
	public static double sqrtN(double x, double n){
		// sqrtN(27, 3) is 27^(1/3) = 3. A negative x yields NaN through Math.pow.
		return	Math.pow(x, 1/n);
		}
	
}
