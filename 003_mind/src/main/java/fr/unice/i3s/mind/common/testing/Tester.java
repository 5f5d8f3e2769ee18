/*
 * Sweeps benchmark functions over a fine two-dimensional grid and checks the extremes found
 * against the expected optimum value. testAll goes through every function index of the problem
 * database and parametrizes each one with a fixed argument list. It then brute-forces the minimum
 * and maximum over [-1,1]² and reports how they compare with Fopt within accuracy. testShubert
 * runs the same kind of sweep over [-20,20]² for an inline product of two cosine sums, and all
 * results go to standard output.
 */
package fr.unice.i3s.mind.common.testing;

import ec.vector.DoubleVectorIndividual;

import fr.unice.i3s.mind.nsga2mm.experimentation.NSGA2MM_Problem_DataBase;

public class Tester {

	/**
	 * One two-gene individual is reused for every evaluation. The method always returns true, so
	 * the outcome has to be read from the printed verdicts.
	 */
	public Boolean testAll(){
		NSGA2MM_Problem_DataBase pbdb=new NSGA2MM_Problem_DataBase();
		Integer D1=2;		
		DoubleVectorIndividual ind= new DoubleVectorIndividual();
		ind.genome=new double[2];
		
		String[] evolve_param = { "-file", "./params/custom/test/simpleNSGA2.params", "-p","jobs=5", "-p", "quit-on-run-complete=false","-p","pop.subpop.0.species.genome-size=2","-p","pop.subpop.0.species.min-gene=-1","-p","pop.subpop.0.species.max-gene=1", "-p","pop.subpop.0.size=100","-p","generations=500","-p","seed.0=0" };
		
			for (int ctpb=0;ctpb<pbdb.fncsLst.length;ctpb++){
				pbdb.setFunctionIdx(ctpb);
				pbdb.parametrize(evolve_param);
				System.out.println("################################################");				
				System.out.println("We test the "+pbdb.fncsLst[ctpb]+D1.toString()+"D function:");
				// The bounds are parsed from argument slots 9 and 11, "min-gene=-1" and
				// "max-gene=1", which gives gmin=-1 and gmax=1. Reordering the argument array
				// would break this.
				double gmin=Double.parseDouble(evolve_param[9].substring(evolve_param[9].indexOf("=")+1));
				double gmax=Double.parseDouble(evolve_param[11].substring(evolve_param[11].indexOf("=")+1));
				System.out.print("min-gene=");
				System.out.println(gmin);
				System.out.print("max-gene=");
				System.out.println(gmax);
				System.out.print("Optima position=");
				System.out.println(pbdb.Fopt);
				System.out.print("Accuracy=");
				System.out.println(pbdb.accuracy);
				System.out.print("Niche Radius=");
								
				System.out.println(">>> Calculus >>>");
				double fe;
				double fmin=Double.MAX_VALUE;
				double fmax=-Double.MAX_VALUE;

				// A 0.001 step over [-1,1) gives about 2000 values per axis, so there are roughly
				// four million Evaluate calls per function. Repeated float addition can shift the
				// last grid point slightly.
				for(double d1=gmin;d1<gmax;d1+=0.001){
					ind.genome[0]=d1;
					for(double d2=gmin;d2<gmax;d2+=0.001){
						ind.genome[1]=d2;
						fe=pbdb.Evaluate(ind);
						if(fe>fmax)
							fmax=fe;
						if(fe<fmin)
							fmin=fe;
					}
				}
				
				System.out.print("fmin=");
				System.out.println(fmin);
				System.out.print("fmax=");
				System.out.println(fmax);
				
				// The verdicts are tried in order: fmin matches Fopt, fmin matches -Fopt, fmax
				// matches Fopt, fmax matches -Fopt. Only the first match is printed.
				if(Math.abs(fmin-pbdb.Fopt)<=pbdb.accuracy){
					System.out.println("Goal reached!");
				}
				else{
				if(Math.abs(fmin+pbdb.Fopt)<=pbdb.accuracy){
					System.out.println("(!) - Goal not reached!");
					System.out.println("Inverted fmin sign!");
				}
				else{
				if(Math.abs(fmax-pbdb.Fopt)<=pbdb.accuracy){
					System.out.println("(!) - Goal not reached!");
					System.out.println("Inverted fmin & fmax!");
				}
				else if (Math.abs(fmax+pbdb.Fopt)<=pbdb.accuracy){
					System.out.println("(!) - Goal not reached!");
					System.out.println("Inverted fmin & fmax & sign!");
					}
				else
					System.out.println("(X) - Goal not reached!");
				}}
			}
		return true;
	}

	public void testShubert(){
		int D=2;
		double r1=0,r2=0,min=-20,max=20,fmin=Double.MAX_VALUE,fmax=-Double.MAX_VALUE;
		
		for(double m1=min;m1<=max;m1+=0.02){
			for(double m2=min;m2<=max;m2+=0.02){
				   r2=0.0;
				   r1=0.0;
				   // Each factor is the sum over j=1..5 of j*cos((j+1)x+j), one factor per
				   // coordinate. Their product is the value whose minimum and maximum are tracked.
				   for(int j=1;j<6;j++){
				    r2=r2+j*Math.cos((j+1)*m1+j) ;
				   }
				   for(int j=1;j<6;j++){
					    r1=r1+j*Math.cos((j+1)*m2+j) ;
					   }
				  
				   r2=r2*r1;
				  
				  if(r2>fmax)
					  fmax=r2;
				  if(r2<fmin)
					  fmin=r2;
			}
		}
		System.out.println("Min:");
		System.out.println(fmin);
		System.out.println("Max:");
		System.out.println(fmax);
	}
	
	
public void testMR(){
	double min=Double.MAX_VALUE;
	double max=Double.MIN_VALUE;
		for(double wx=0;wx<1;wx+=0.001){
			for(double wy=0;wy<1;wy+=0.001){
				for(double wz=0;wz<1;wz+=0.001){
			}
		}
		}
	}
}
