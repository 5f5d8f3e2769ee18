/*
 * Scores individuals on one of four test functions, chosen by the "type" parameter, and keeps a
 * static archive of good solutions spread across niches. setup must run first. It resets the
 * shared static state, picks the function and writes optimum, accuracy and niche-radius values
 * into the parameter database. prepareToEvaluate then links each fitness to its individual and, at
 * generation 0, reads the niche radius back. evaluate scores an individual with function unless it
 * lies within that radius of an archived one, updates the best score and the archive, and sets a
 * second objective from its distance to the population. The archive, best score, evaluation count
 * and radius are static, so all instances share them.
 */
package fr.unice.i3s.mind.mobide.experimentation;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.Subpopulation;
import ec.multiobjective.MultiObjectiveFitness;
import ec.simple.SimpleProblemForm;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;
import ec.vector.FloatVectorSpecies;

import fr.unice.i3s.mind.common.measure.Measures;
import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

import java.util.ArrayList;
import java.util.List;

public class MObiDE_Problem extends Problem implements SimpleProblemForm
    {

	/**
	 * Parameter name, under this problem's base, whose value picks the function; setup compares it
	 * exactly against the V_ strings.
	 */
	public static final String P_WHICH_PROBLEM = "type";
	
        /** Problemtype modified rastrigin */
        public static final String V_MODIFIED_RASTRIGIN = "modified rastrigin";
        /** Problemtype shubert */
        public static final String V_SHUBERT = "shubert";
        /** Problemtype vincent */
        public static final String V_VINCENT = "vincent";
        
        /** Problemtype fnc1d */
        public static final String V_FNC1D = "fnc1d";        
        
	/** Index for modified rastrigin */
        public static final int PROB_MODIFIED_RASTRIGIN = 0;
        /** Index for shubert */
        public static final int PROB_SHUBERT = 1;
	/** Index for vincent */
        public static final int PROB_VINCENT = 2;
	/** Index for fnc1d */
        public static final int PROB_FNC1D = 3;
        
	/**
	 * Index into problemName, minRange and maxRange, and the case chosen in function; setup
	 * assigns it.
	 */
	public int problemType = PROB_MODIFIED_RASTRIGIN;
        /*
         * Archive management
         */
        
        public static Double gBest;
        /**
         * Holds clones of individuals that passed canEnterArchive, pruned by filterArchive;
         * isInArchive tests new individuals against it. setup replaces it with an empty list.
         */
        public static List<Individual> archive = new ArrayList<Individual>();   
        public static Double[] bestTry = new Double[]{0.0, 0.0, 0.0, 0.0};
        
	public final static String problemName[] = { V_MODIFIED_RASTRIGIN,V_SHUBERT,V_VINCENT,V_FNC1D};
	/**
	 * Expected lower gene bound per problem index, parallel to problemName and maxRange;
	 * checkRange only warns on a mismatch and nothing clamps genes. For example, shubert (index 1)
	 * expects [-10, 10].
	 */
	public final static double minRange[] = { 0, -10, 0.25, 0};
	public final static double maxRange[] = { 1, 10, 10, 3.5};
        public static double fOpt;
	/**
	 * Counts calls to function made from evaluate; setup resets it to zero.
	 */
	public static long nfe;
        /**
         * Niche radius: an individual closer than this to any archived one is not evaluated.
         * prepareToEvaluate reloads it from eval.problem.mm_niche_radius at generation 0.
         */
        public static double nr;
	
	/**
	 * Limits checkRange to one scan per instance.
	 */
	boolean alreadyChecked = false;
	
	public void checkRange(final EvolutionState state, final int problem)
		{
		// Returns without scanning after generation 0 or once a scan has run; the flag is set
		// before the scan, so the fatal and warning paths run at most once.
		if (alreadyChecked || state.generation > 0)
			return;
		alreadyChecked = true;
		for(int i=0;i< state.population.subpops.length;i++)
			{
		
			// minGene and maxGene below need a FloatVectorSpecies, so any other species stops the
			// run.
			if (!(state.population.subpops[i].species instanceof FloatVectorSpecies))
				state.output.fatal("ECSuite requires species " + i + " to be a FloatVectorSpecies, but it is a: " + state.population.subpops[i].species);
			FloatVectorSpecies species = (FloatVectorSpecies)(state.population.subpops[i].species);
			for(int k=0;k<species.genomeSize;k++)
				if (species.minGene(k) != minRange[problem] ||
					species.maxGene(k) != maxRange[problem])
					{
					// issue a warning
					state.output.warning("Gene range is nonstandard for problem " + problemName[problem]+  
						".\nFirst occurrence: Subpopulation " + i + 
						" Gene " + k + " range was [" + species.minGene(k) + ", " + species.maxGene(k) +
						"], expected [" + minRange[problem] + ", " + maxRange[problem] + "]");
					state.output.warning("Gene range is nonstandard for problem " + problemName[problem]+  
						".\nFirst occurrence: Subpopulation " + i + 
						" Gene " + k + " range was [" + species.minGene(k) + ", " + species.maxGene(k) +
						"], expected [" + minRange[problem] + ", " + maxRange[problem] + "]");
					// Stops at the first gene whose bounds differ, so a misconfigured genome is
					// reported once rather than once per gene.
					return; // one warning is enough
				}
			}		
		}
	
    @Override
	public void setup(final EvolutionState state, final Parameter base)
		{
		super.setup(state, base);
        // Parsed as a double and truncated, so "3" and "3.0" both give 3; only the shubert branch
        // uses it.
        int gensz = (int)Double.parseDouble(state.parameters.getProperty("pop.subpop.0.species.genome-size"));
        // Resets shared static state so a new run does not inherit an earlier best score, archive
        // or count.
        gBest = 0.0;
        archive = new ArrayList<Individual>();
        nfe = 0;
		// An empty default matches no type and falls through to the fatal branch.
		String wp = state.parameters.getStringWithDefault(base.push(P_WHICH_PROBLEM), null, "");
        if (wp.compareTo(V_MODIFIED_RASTRIGIN) == 0)
        {
        	problemType = PROB_MODIFIED_RASTRIGIN;
        	// Writes into the parameter database under eval.problem, replacing any configured
        	// value; prepareToEvaluate later reads mm_niche_radius back.
        	state.parameters.setProperty("eval.problem.Optima_Position", "-2.0");
        	state.parameters.setProperty("eval.problem.mm_niche_radius", ".5");
                nr = 0.5;
        }
        else if (wp.compareTo(V_SHUBERT) == 0)
        {
        	problemType = PROB_SHUBERT;
        	if (gensz==2)
        	state.parameters.setProperty("eval.problem.Optima_Position","-186.731");
        	else
        	if (gensz==3)
        	state.parameters.setProperty("eval.problem.Optima_Position","-2709.0935");
        	else
        	{
                	// Beyond three genes the optimum is written as minus 13.665 raised to the
                	// genome size. With 4 genes that is about -34868.8; with 2 it would be about
                	// -186.73, the literal above. Double.toString may use exponent notation here.
                	Double exp = Math.pow( 13.665, gensz);
        		state.parameters.setProperty("eval.problem.Optima_Position","-"+exp.toString());
        	}
        	state.parameters.setProperty("eval.problem.mm_niche_radius", ".2");
                nr = 0.2;
        	state.parameters.setProperty("eval.problem.accuracy", "0.05");
        }
        else if (wp.compareTo(V_VINCENT) == 0)
        {
        	problemType = PROB_VINCENT;
        	state.parameters.setProperty("eval.problem.Optima_Position","-1.0");
        	state.parameters.setProperty("eval.problem.accuracy", "0.001");
        	state.parameters.setProperty("eval.problem.mm_niche_radius", ".2");
        }
        else if (wp.compareTo(V_FNC1D) == 0)
        {
        	problemType = PROB_FNC1D;
        	state.parameters.setProperty("eval.problem.Optima_Position","-2");
        	state.parameters.setProperty("eval.problem.accuracy", "0.1");
        	state.parameters.setProperty("eval.problem.mm_niche_radius", ".35");
        }
        else
            state.output.fatal("Invalid value for parameter, or parameter not found.\nAcceptable values are:\n  " +
                                V_MODIFIED_RASTRIGIN + "\n  " +
                                V_SHUBERT + "\n  " +
                                V_VINCENT + "\n",
                base.push(P_WHICH_PROBLEM));     
		}
	
    @Override
    public void prepareToEvaluate(final EvolutionState state, final int threadnum)
    	{
		super.prepareToEvaluate(state, threadnum);
		final Subpopulation mypop = state.population.subpops[0];
		
		// link each fitness back to its individual
		for(int t =0 ;t < mypop.individuals.length;t++)
			{
			((MObiDE_Fitness)mypop.individuals[t].fitness).individual = mypop.individuals[t];
			}
		
		// Only the first job at generation 0 reads the radius, so nr takes the value setup wrote
		// and keeps it in later generations.
		if ((state.generation == 0) &&(((Integer)(state.job[0])).intValue()==0))
			{
			nr = Double.parseDouble(state.parameters.getProperty("eval.problem.mm_niche_radius"));				
			}
    	}
    
	/**
	 * Lower scores count as better: a score passes if it beats gBest by no more than a 10 percent
	 * margin. With gBest -186.73 the threshold is 0.9 × -186.73 ≈ -168.06, so -170 passes and -160
	 * fails. With gBest 5 the threshold is 5.5, and with gBest 0 a score must be below 0.001.
	 */
	public Boolean canEnterArchive(EvolutionState state, Individual ind,double score) 
    	{
    	double alpha = 0.1;
    	boolean isBest = false;

        if (gBest>0)
        {
        	isBest = score < (1+alpha)*gBest;
        }
        else if (gBest<0)
        	isBest = score<(1-alpha)*gBest;
        else
        	isBest = score<0.001;
        
        
		return isBest;
    	}
    
        /** Keeps only the archived individuals whose first objective is not above the archive average. */
        public void filterArchive()
        {
            List<Individual> li =new ArrayList<Individual>();
            double gbavg = 0.0;
            int t;
            for (t=0;t<this.archive.size();t++)
            {
                gbavg += ((MultiObjectiveFitness)this.archive.get(t).fitness).getObjective(0);
            }
            // Here t equals the archive size. An empty archive would divide 0 by 0, but evaluate
            // only calls this right after an add. For objectives -10, -8 and -3 the average is -7,
            // so -10 and -8 are kept. Entries equal to the average stay.
            gbavg /= t;
            
            for (t=0;t<this.archive.size();t++)
            {
                if (((MultiObjectiveFitness)this.archive.get(t).fitness).getObjective(0)<=gbavg)
                    li.add(this.archive.get(t));
            }
            // Replaces the static list, so every instance sees the filtered archive.
            this.archive = li;
        }
    
        /**
         * Linear scan using strict less-than, so an individual exactly nr away counts as outside
         * the niche; an empty archive gives false.
         */
        public static Boolean isInArchive(EvolutionState state, Individual ind) 
    	{
    		for (int t=0;t<archive.size();t++)
	    		if (Measures.distance_Euclide_Individuals(archive.get(t), ind)<nr)
	    			return true;
    		return false;
    	}
    
    /** Returns true if the individual lies within the niche radius of an archived individual.
     *  If the archive is empty the method returns false.
     */
    public static Boolean isInArchiveNiche(EvolutionState state, Individual ind) 
    	{
    		// Applies the same test as isInArchive, which is the method evaluate calls.
    		for (int t=0;t<archive.size();t++)
	    	{
        		if (Measures.distance_Euclide_Individuals(archive.get(t), ind)<nr)
	    			return true;
	    	}
    		return false;
    	}
    
    @Override
    public void finishEvaluating(final EvolutionState state, final int threadnum)
		{
    	super.finishEvaluating(state, threadnum);
		}

    	/** Calculates fitness value by calling function()
    	 * and stores it in the individual's fitness public field.
    	 * @param state
    	 * @param ind
    	 * @param subpopulation
    	 * @param threadnum
    	 */
    public void evaluate(final EvolutionState state, final Individual ind, final int subpopulation, final int threadnum)
    	{
        if (!(ind instanceof DoubleVectorIndividual))
            state.output.fatal("The individuals for this problem should be DoubleVectorIndividuals.");
        DoubleVectorIndividual temp = (DoubleVectorIndividual) ind;
		double[] genome = temp.genome;
		int len = genome.length;
    	
    	// MObiDE Fitness
		final double[] objectives = ((MObiDE_Fitness)((ind).fitness)).getObjectives();
	
		//Evaluate the individual unless it lies in the niche of an archived individual.
		if (!isInArchive(state, ind))
		{
                    // An individual already marked evaluated keeps its stored first objective;
                    // only fresh ones call function and raise nfe.
                    if (!ind.evaluated)
                    {
			// The score is narrowed to float before being stored in a double, so it carries float
			// precision. Lower values replace gBest.
			objectives[0] = (float) this.function(state, problemType, temp.genome,threadnum);
			this.nfe++;
                        if (objectives[0] < gBest)
                        {
                            gBest = objectives[0];
                            System.out.println("gbest:"+gBest.toString());
                        }
                    }
                    // Runs for already evaluated individuals too, using the stored first
                    // objective. Each accepted individual is cloned into the archive, which is
                    // then re-filtered around its new average.
                    if (this.canEnterArchive(state, ind, objectives[0]))
                    {
                        archive.add((Individual) ind.clone());
                        //Filter the archive
                        this.filterArchive();
                    }
                    // Negates the result of getDistAll, so an individual farther from the rest
                    // gets a lower second objective.
                    objectives[1]= (float) -getDistAll(state, ind);
                    ind.evaluated = true;
		}
		else	
		{
                    // Individuals inside an archived niche get positive infinity in both
                    // objectives and are marked evaluated, without calling function or counting in
                    // nfe.
                    objectives[0] = Double.POSITIVE_INFINITY;
                    objectives[1] = objectives[0]; 
                    ind.evaluated = true;
		}
    	}

	
	/**
	 * Sums the Euclidean distances from ind to every member of subpopulation 0, then divides by
	 * twice the size. For example, distances 0, 1 and 3 over three individuals give 4 / 6 ≈ 0.667.
	 */
	private double getDistAll(EvolutionState state, Individual ind) 
		{
		// sum of distances from the individual to the others, divided by twice the population size
		final Subpopulation mypop = state.population.subpops[0];
    	double retval=0;
    	for(int t1 = 0; t1 < mypop.individuals.length; t1++)
    		retval += Measures.distance_Euclide_Individuals(ind, mypop.individuals[t1]);
    	
    	retval/=2*mypop.individuals.length;
			
		return retval;
		}

	public double function(final EvolutionState state, final int function, final double[] genome,final int threadnum)
        {
        // Called before every evaluation, but checkRange scans only once.
        checkRange(state,function);
        
        double value = 0.0;
        double len = genome.length;
        switch(function)
            {
            // Rastrigin, Vincent and Fnc1D are negated so that their peaks become the low scores
            // that gBest and canEnterArchive favour. Shubert is returned unchanged, matching the
            // negative optimum setup writes for it.
            case PROB_MODIFIED_RASTRIGIN: 
                {
                return (-Modified_Rastrigin(genome));
                }

            case PROB_SHUBERT: 
                {
                return Shubert(genome);
                }
            case PROB_VINCENT: 
                {
                return -Vincent(genome);
                }
            case PROB_FNC1D:
                {
                return -Fnc1D(genome);
                }
                
            // Reached only when the problem index lies outside 0 to 3.
            default:
                state.output.fatal(
                "ec.app.ecsuite.ECSuite has an invalid problem -- how on earth did that happen?");
                return 0.0;
            }
        }
        
        // ln(x) * (sin(e^x) + sin(3x)) on the first gene
        private float Fnc1D(double[] genome) {
                // Uses only the first gene. At 0, the lower end of its expected range, the log is
                // negative infinity and sin(1) + sin(0) ≈ 0.841, so the result is negative
                // infinity, which function negates to positive infinity.
                return (float)(Math.log(genome[0])*(Math.sin(Math.pow(Math.E,genome[0]))+Math.sin(3*genome[0])));
        }
        
        // product over the genes of SUM_j=1..5 j * cos((j+1)*x_i + j)
        private float Shubert(double[] genome) {
                int dim = genome.length;
                double r = 0;
                double r1 = 0;
                double r2 = 0; // cost
                //product of r
                for (double j = 1; j < 6; j++)
                { 
                    // j runs from 1 to 5 as a double. r2 is seeded with the first gene's sum and
                    // each later gene multiplies into it, so a one-gene genome returns the plain
                    // sum.
                    r2 += j * Math.cos((j + 1) * genome[0] + j);
                }
                for (int i = 1; i < dim; i++)
                {
                    r1 = 0;
                    for (double j = 1; j < 6; j++)
                        r1 += j * Math.cos((j + 1) * genome[i] + j);
                    r2 *= r1;
                }
                return (float) r2;
        }
        
     // mean over the genes of sin(10 * ln x_i)
        private double Vincent(double[] genome) {
                double dim = genome.length;
                double r = 0;

                for (int d = 0; d < dim; d++)
                {
                    // Genes must be positive for the log; the expected range is [0.25, 10]. For
                    // example, a single gene e^(π/20) ≈ 1.17 gives sin(π/2) = 1, which function
                    // negates to -1, the optimum setup writes.
                    r += Math.sin(10 * Math.log(genome[d]));
                }
                // Divides by the gene count; an empty genome gives 0 × infinity, which is NaN.
                return (r * (1/dim));
        }
         
        
	/** Modified Rastrigin function.
	 *  @param genome: an individual
	 *  @return it's score
	 */
	private float Modified_Rastrigin(double[] genome) {
		float dim = genome.length;
		float r = 0;

		for (int d = 0; d < dim; d++)
		{
                    // The frequency depends on the gene index: 3 for the first gene, 4 for the
                    // second, 1 for the rest. Each term lies in [1, 19]; for example, gene 0 at x
                    // = 0 adds 10 + 9 = 19.
                    double K = this.calculateK(d);
                    r += 10 + 9 * Math.cos(2 * Math.PI * K * genome[d]);
		}
		return r;
	}

	private double calculateK(double pD) 
		{
		// The int index arrives widened to double and is compared exactly.
		if (pD==0)
			return 3.0;
		if (pD==1)
			return 4.0;
		return 1.0;
		}

		  /**
		   * A single-slot array for a matrix; the slot starts null.
		   */
		  public static double[][][] rotationMatrix = new double[1][][];
		  public static final long ROTATION_SEED = 9731297;

	  /**
	   * Loops over x's length, so y must be at least as long; extra entries of y are ignored.
	   */
	  public static double dot(double[] x, double[] y) {
		    double val = 0.0;
		    for (int i = 0; i < x.length; i++) {
		      val += x[i] * y[i];
		    }
		    return val;
		  }
		  
		  /**
		   * The result has one entry per row. Each row's own length sets how many entries of x are
		   * read, so rows may differ in length.
		   */
		  public static double[] mul(double[][] matrix, double[] x) {
		    double[] val = new double[matrix.length];
		    for (int i = 0; i < matrix.length; i++) {
		      double sum = 0.0;
		      double[] m = matrix[i];
		      for (int j = 0; j < m.length; j++) {
		        sum += m[j] * x[j];
		      }
		      val[i] = sum;
		    }
		    return val;
		  }
		  
		  /**
		   * Returns a new array and leaves x unchanged.
		   */
		  public static double[] scalarMul(double scalar, double[] x) {
			    double[] val = new double[x.length];
		    for (int i = 0; i < x.length; i++) {
		      val[i] = x[i] * scalar;
		    }
		    return val;
		  }
		  
		  /**
		   * Sized by x, so y must be at least as long.
		   */
		  public static double[] sub(double[] x, double[] y) {
		    double[] val = new double[x.length];
		    for (int i = 0; i < x.length; i++) {
		      val[i] = x[i] - y[i];
		    }
		      return val;
		  }
		  /**
		   * Divides each entry by the Euclidean norm, so (3, 4) becomes (0.6, 0.8); a zero vector
		   * gives 0 / 0, NaN, in every entry.
		   */
		  public static double[] normalize(double[] x) {
		    double[] val = new double[x.length];
		    double sumsq = 0.0;
		    for (int i = 0; i < x.length; i++) {
		      sumsq += x[i] * x[i];
		    }
		    sumsq = Math.sqrt(sumsq);
		    for (int i = 0; i < x.length; i++) {
		      val[i] = x[i] / sumsq;
		    }
		    return val;
		  }
		
	}
