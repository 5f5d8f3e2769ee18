/*
 * Holds the benchmark settings for a multimodal NSGA-II experiment as shared static state, and
 * scores individuals on the selected test function. A driver first picks a function with
 * setFunctionIdx. It then passes its ECJ parameter array through parametrize, which rewrites the
 * gene bounds, appends a niche radius and records the known optimum value Fopt and optimum count
 * Nopt. Evaluate later reads the same curFunctionName to dispatch to one of the private test
 * functions, so the name must not change between parametrize and the evaluations of that run.
 */
package fr.unice.i3s.mind.nsga2mm.experimentation;

import ec.Individual;
import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.mind.common.tools.StringParamBase;

public class NSGA2MM_Problem_DataBase
{
	/**
	 * Order matters: setFunctionIdx maps an index to a name here, and the driver walks this array
	 * from 0, so it runs only these three functions. The other names in the switch statements are
	 * reached only if curFunctionName is assigned directly.
	 */
	public static String[] fncsLst = {"Shubert","Vincent","Modified Rastrigin"};
	
	public static Integer nRuns = 0;
	public static String curFunctionName = fncsLst[0];

	private static Integer functionIdx;

	private static String modality;
	
	public static double Fopt;	
	public static double Nopt;

	public static double accuracy;

	public static Integer getFunctionIdx()
	{
		return functionIdx;
	}

	/**
	 * The index must be 0..2; any other value throws ArrayIndexOutOfBoundsException after
	 * functionIdx has already been stored.
	 */
	public static void setFunctionIdx(Integer pValue)
	{
		functionIdx = pValue;
		curFunctionName = fncsLst[functionIdx];
	}
	
	/**
	 * Reads by position: index 7 must hold the genome size, 13 the population size and 17 the
	 * modality, while 9 and 11 are replaced by the function's min-gene and max-gene. Callers must
	 * keep that layout and use the returned array, which carries the appended settings.
	 */
	public static String[] parametrize(String sparams[])
	{
		double D = StringParamBase.getParamIntValue(sparams[7]);
		StringParamBase.getParamIntValue(sparams[13]).intValue();
		
		modality = StringParamBase.getParamValue(sparams[17]);
				
		
		switch(curFunctionName)
		{
		case "Shubert":
			sparams[9] = "pop.subpop.0.species.min-gene=-10.0";
			sparams[11] = "pop.subpop.0.species.max-gene=10.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.5");

			// Uses the known minimum for 2 and 3 dimensions; beyond that the value -13.665^D is
			// used.
			if(D==2)
				Fopt = -186.731;
			else if(D==3)
				Fopt = -2709.0935;
			else
				Fopt = -Math.pow(13.665,D);
				
			// For D=2 this gives 2*3^2 = 18 optima.
			Nopt = D*Math.pow(3,D);
				
			break;
		case "Himmelblau":
			sparams[9] = "pop.subpop.0.species.min-gene=-6.0";
			sparams[11] = "pop.subpop.0.species.max-gene=6.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.01");

			Fopt = -200;
			Nopt = 4;
			
			break;
		case "six_hump_camel_back":
			sparams[9] = "pop.subpop.0.species.min-gene=-1.9";
			sparams[11] = "pop.subpop.0.species.max-gene=1.9";
			sparams = StringParamBase.addParameter(sparams,"pop.subpop.0.species.min-gene.0=-1.9");
			sparams = StringParamBase.addParameter(sparams,"pop.subpop.0.species.max-gene.0=1.9");
			sparams = StringParamBase.addParameter(sparams,"pop.subpop.0.species.min-gene.1=-1.1");
			sparams = StringParamBase.addParameter(sparams,"pop.subpop.0.species.max-gene.1=1.1");
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.5");

			Fopt = -1.03163;
			Nopt = 2;
			
			break;
		case "five_uneven_peak_trap":
			sparams[9] = "pop.subpop.0.species.min-gene=0.0";
			sparams[11] = "pop.subpop.0.species.max-gene=30.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.01");

			Fopt = -200;
			Nopt = 2;

			break;
		case "uneven_decreasing_maxima":
			sparams[9] = "pop.subpop.0.species.min-gene=0.0";
			sparams[11] = "pop.subpop.0.species.max-gene=1.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.01");

			Fopt = -1;
			Nopt = 1;
			
			break;
		case "equal_maxima":
			sparams[9] = "pop.subpop.0.species.min-gene=0.0";
			sparams[11] = "pop.subpop.0.species.max-gene=1.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.01");

			Fopt = -1;
			Nopt = 5;
			
			break;
		case "Vincent":
			sparams[9] = "pop.subpop.0.species.min-gene=.25";
			sparams[11] = "pop.subpop.0.species.max-gene=10.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.2");

			Fopt = -1.0;
			// For D=2 this gives 6^2 = 36 optima.
			Nopt = Math.pow(6, D);
			
			break;
		case "Modified Rastrigin":
			sparams[9] = "pop.subpop.0.species.min-gene=0.0";
			sparams[11] = "pop.subpop.0.species.max-gene=1.0";
			sparams = StringParamBase.addParameter(sparams,"eval.problem.mm_niche_radius=.01");

			// Each term of Modified_Rastrigin lies in [1,19], so with two genes the minimum is 2.
			// Nopt 12 is 3 minima along gene 0 (K=3) times 4 along gene 1 (K=4) in [0,1]. The
			// driver overwrites the accuracy set here after this call.
			Fopt = 2.0;
			accuracy = 0.0001;
			Nopt = 12;
			
			break;
		}
		
		return sparams;
	}
	
	/**
	 * Dispatches on the shared curFunctionName; a name with no case leaves the result at 0.
	 * Functions written as maxima (peak trap, decreasing maxima, equal maxima, Vincent,
	 * Himmelblau) are negated, while Shubert, six-hump camel back and Modified Rastrigin pass
	 * through unchanged; the double is then narrowed to float.
	 */
	public float Evaluate(Individual ind) {
    	double result = 0.0;
    	
        switch(NSGA2MM_Problem_DataBase.curFunctionName) {
        case "six_hump_camel_back": 
        	result = this.six_hump_camel_back(ind); 
        	break;
        case "five_uneven_peak_trap": 
        	result = -this.five_uneven_peak_trap(ind); 
        	break;
        case "uneven_decreasing_maxima": 
        	result = -this.uneven_decreasing_maxima(ind); 
        	break;
        case "equal_maxima": 
        	result = -this.equal_maxima(ind); 
        	break;
        case "Shubert": 
        	result = this.Shubert(ind); 
        	break;
        case "Vincent": 
        	result = -this.Vincent(ind); 
        	break;
        case "Modified Rastrigin": 
        	result = this.Modified_Rastrigin(ind); 
        	break;
        case "Himmelblau": 
        	result = -this.Himmelblau(ind); 
        	break;
        }
        
    	return (float)result;
    }

	private double five_uneven_peak_trap(Individual ind)
	{
		DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double genome[] = temp.genome;

		double x=0.0;
		
		// The domain is [0,30]. Values above 30 fall through and score 0.
		if (genome[0] < 2.5)
		{
			// Worked values: genome 0 gives 80*2.5 = 200, genome 5 gives 64*2.5 = 160 and genome
			// 2.5 gives 0. The outer peaks at 0 and 30 both reach 200, matching Nopt 2.
			x = 80*(2.5 - genome[0]);
		}
		else if (genome[0] < 5.0)
		{
			x = 64*(genome[0] - 2.5);
		}
		else if (genome[0] < 7.5)
		{
			x = 64*(7.5 - genome[0]);
		}
		else if (genome[0] < 12.5)
		{
			x = 28*(genome[0] - 7.5);
		}	
		else if (genome[0] < 17.5)
		{
			x = 28*(17.5 - genome[0]);
		}
		else if (genome[0] < 22.5)
		{
			x = 32*(genome[0] - 17.5);
		}
		else if (genome[0] < 27.5)
		{
			x = 32*(27.5 - genome[0]);
		}
		else if (genome[0] <= 30.0)
		{
			x = 80*(genome[0] - 27.5);
		}
		
		return x;
	}

	private float equal_maxima(Individual ind)
	{
		DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double genome[] = temp.genome;
		
		// sin^6(5πx) peaks at x = 0.1, 0.3, 0.5, 0.7 and 0.9 on [0,1], giving the five equal
		// maxima of value 1.
		return (float) Math.pow(Math.sin(5*Math.PI*genome[0]), 6);
	}

	private float uneven_decreasing_maxima(Individual ind)
	{
		DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double genome[] = temp.genome;
		
		// The Gaussian envelope equals 1 at x = 0.08 and falls to 1/4 at 0.08±0.854. The sine term
		// raised to the sixth power has its first peak where x^(3/4) = 0.15, also about x = 0.08,
		// so the single top value is 1.
		double tmp1 = (-2*Math.log(2)*((genome[0] - 0.08)/0.854)*((genome[0] - 0.08)/0.854));
		double tmp2 = Math.sin(5*Math.PI*(Math.pow(genome[0],3.0/4) - 0.05));
		
		return (float) (Math.exp(tmp1)*Math.pow(tmp2,6));
	}

	private float Himmelblau(Individual ind)
	{
		DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double genome[] = temp.genome;
		
		// Both squared terms vanish at points such as (3,2), where 9+2-11 = 0 and 3+4-7 = 0,
		// giving the maximum 200; four such points exist, matching Nopt 4.
		return (float) (200 - Math.pow(Math.pow(genome[0],2)+genome[1]-11,2) - Math.pow(genome[0]+Math.pow(genome[1],2)-7,2));
	}

	private float six_hump_camel_back(Individual ind)
	{
		DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double genome[] = temp.genome;

		// ((4-2.1x^2+(x^4)/3)x^2+xy+(-4+4y^2)y^2)
		
		double x = genome[0];
		double y = genome[1];
		
		// a, b, c and d split the formula above so that the result is a*b + x*y + c*d.
		double a = (4-2.1*(Math.pow(x,2))+(Math.pow(x,4))/3);
		double b = (Math.pow(x,2));
		double c = (-4+4*(Math.pow(y,2)));
		double d = (Math.pow(y,2));
		
		return (float) (a*b+x*y+c*d);
	}

	private float Shubert(Individual ind)
	{
		double genome[] = ((DoubleVectorIndividual) ind).genome;

		// Computes the product over all genes of the sum j*cos((j+1)x+j) for j = 1..5. Gene 0
		// seeds tr2, so the loop starts at i = 1, and the genome needs at least one gene.
		int D = genome.length;
		
		 
		float r = 0;

		double tr1 = 0;
		double tr2 = 0;
		for(int j=1;j<6;j++)
			tr2+= j*Math.cos((j+1)*genome[0]+j);
		
		for(int i=1; i<D; i++)
		{
			tr1 = 0;
			for(int j=1;j<6;j++)
				tr1+= j*Math.cos((j+1)*genome[i]+j);
			
			tr2 *= tr1;
		}
		
		r = (float) tr2;
		
		return r;
	 }

	private float Vincent(Individual ind)
	{
		double genome[] = ((DoubleVectorIndividual) ind).genome;

		// Takes the mean of sin(10 ln x) over the genes, so the value lies in [-1,1]. Genes must
		// be positive for the log, which the lower bound .25 set in parametrize keeps.
		float D = genome.length;
		
		float r = 0;
		
		for(int d = 0; d < D; d++)
		{
			r += Math.sin(10*Math.log(genome[d]));
		}
		
		return r*(1/D);
		
	}

	private float Modified_Rastrigin(Individual ind)
	{
		DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double genome[] = temp.genome;
		
		float D = genome.length;
		
		float r = 0;
		
		for(int d = 0; d < D; d++)
		{
			double K = calculateK(d);
			
			r += (10 + 9*Math.cos(2*Math.PI*K*genome[d]));
		}
		
		return r;
		
	}

	/**
	 * Gives the frequency per gene: 3 for gene 0, 4 for gene 1 and 1 for any later gene.
	 */
	private double calculateK(double pD)
	{
		if(pD == 0)
			return 3;
		else if(pD == 1)
			return 4;
		else
			return 1;
	}
}
