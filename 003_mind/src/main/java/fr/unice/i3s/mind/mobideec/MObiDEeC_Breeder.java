/*
 * Breeds each generation by differential evolution: subpopulation 0 gets real-valued trial vectors
 * and every other subpopulation gets integer ones, each built from three distinct partners and
 * then crossed with its target. When the accel1 flag is set, the second partner is biased towards
 * individuals with a lower first objective. breedPopulation then joins each subpopulation's
 * parents and trial vectors into one array and hands them to MObiDEeC_Problem.updateIndex. The
 * evaluator in this document later cuts each subpopulation back to its configured size.
 */
package fr.unice.i3s.mind.mobideec;

import ec.EvolutionState;
import ec.Individual;
import ec.Population;
import ec.Subpopulation;
import ec.de.DEBreeder;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;
import ec.vector.IntegerVectorIndividual;

import fr.unice.i3s.mind.mobideec.experimentation.MObiDEeC_Problem;

public class MObiDEeC_Breeder extends DEBreeder{
	
	public double F_NOISE = 0.0;
	public static final String P_FNOISE = "f-noise";
	private Boolean accel1=true;

	public void setup(final EvolutionState state, final Parameter base) {
		super.setup(state, base);
		// The value must be zero or more; a missing entry falls back to 0.0.
		F_NOISE = state.parameters.getDouble(base.push(P_FNOISE), null, 0.0);
        if (F_NOISE < 0.0) state.output.fatal("Parameter not found, or its value is below 0.0.", base.push(P_FNOISE), null);
	}

	public Population breedPopulation(final EvolutionState state) {
		Population oldPop = state.population;
		Population newPop = subBreedPopulation(state);
		
		for (int i=0; i<oldPop.subpops.length; i++){
			Subpopulation oldSubpop = oldPop.subpops[i];
			Subpopulation newSubpop = newPop.subpops[i];
			Individual[] combinedInds = new Individual[oldSubpop.individuals.length+newSubpop.individuals.length];
			System.arraycopy(oldSubpop.individuals, 0, combinedInds, 0, oldSubpop.individuals.length);
			System.arraycopy(newSubpop.individuals, 0, combinedInds, oldSubpop.individuals.length, newSubpop.individuals.length);
			// Parents come first, then children: 100 parents and 100 trial vectors give a 200-slot
			// array, which the evaluator's archive step trims back to 100.
			newSubpop.individuals = combinedInds;
		}
		MObiDEeC_Problem.updateIndex(state, newPop.subpops);
		return newPop;
	}
	
    public Population subBreedPopulation(final EvolutionState state) {
    
        // This runs before the size check, so the inherited breeder state is prepared even if the
        // run then stops on the fatal error.
        prepareDEBreeder(state);
        Population newpop = (Population) state.population.emptyClone();

        // Four is the minimum because each target needs three other distinct individuals as r0, r1
        // and r2.
        if (state.population.subpops[0].individuals.length < 4) state.output.fatal("Subpopulation 0 has fewer than four individuals, and so cannot be used with DEBreeder.");

        Individual[] inds = newpop.subpops[0].individuals;

        for (int i = 0; i < inds.length; i++)
            newpop.subpops[0].individuals[i] = createDoubleIndividual(state, 0, i, 0);
        
        // Subpopulation 0 is skipped here, because it was already filled with double vectors
        // above.
        for(int subpop=1; subpop<state.population.subpops.length; subpop++){
            inds = newpop.subpops[subpop].individuals;
            if (inds.length < 4) state.output.fatal("Subpopulation " + subpop + " has fewer than four individuals, and so cannot be used with DEBreeder.");

            for (int i = 0; i < inds.length; i++)
                newpop.subpops[subpop].individuals[i] = createIntIndividual(state, subpop, i, 0);
        }
        
        // Records the parents this generation was bred from.
        previousPopulation = state.population;
        return newpop;
    }
    
        
	public DoubleVectorIndividual createDoubleIndividual(EvolutionState state, int subpop, int index, int thread) {
        Individual inds[] = state.population.subpops[subpop].individuals;
        DoubleVectorIndividual v = (DoubleVectorIndividual) state.population.subpops[subpop].species.newIndividual(state, thread);
        	// Starting at -1 means the first pass sets retry to 0, so at most retries + 1 mutants
        	// are tried before falling back to a reset.
        	int retry =  -1;
            do {
                retry++;
                // Get 3 random numbers != index
                int r0, r1, r2;
                do {
                    r0 = state.random[thread].nextInt(inds.length);
                } while (r0 == index);
                do{
                    r1 = state.random[thread].nextInt(inds.length);
                    // If accel1 is set, we sample ten random individuals and replace r1 with
					// whichever has the lowest first objective, if it's not r0 or index
					if(accel1){
						// Ten extra samples are drawn, and r1 only moves to a strictly lower
						// objective 0, so ties keep the earlier choice.
						for(int t =0; t<10;t++){
						int	rt = state.random[thread].nextInt(inds.length);
							if(rt!=r0 && rt != index){
								if(((MObiDEeC_Fitness) inds[r1].fitness).getObjective(0)>((MObiDEeC_Fitness) inds[rt].fitness).getObjective(0))
									r1=rt;						
							}
						}
					}
             	}while (r1 == r0 || r1 == index);
                do {
                    r2 = state.random[thread].nextInt(inds.length);
                } while (r2 == r1 || r2 == r0 || r2 == index);

                DoubleVectorIndividual g0 = (DoubleVectorIndividual) inds[r0];
                DoubleVectorIndividual g1 = (DoubleVectorIndividual) inds[r1];
                DoubleVectorIndividual g2 = (DoubleVectorIndividual) inds[r2];
                
                // When accel1 is false the scaled difference is subtracted; when it is true it is
                // added.
                if(!(accel1)){
					for (int i = 0; i < v.genome.length; i++)
					v.genome[i] = g0.genome[i] - F * (g1.genome[i] - g2.genome[i]);
                }
				else{ // ACCEL(1)
					for (int i = 0; i < v.genome.length; i++)
					v.genome[i] = g0.genome[i] + F * (g1.genome[i] - g2.genome[i]);
				}
            } while (!valid(v) && retry < retries);
        
             // A mutant still out of range after every retry is replaced by a fresh random genome
             // before crossover.
             if (retry >= retries && !valid(v)) // out of retries
                 v.reset(state, thread); // pick new random parameters
        
        // Crossover mixes the target at the same slot with the mutant and returns the mutant
        // object as the child.
        return (crossover(state, (DoubleVectorIndividual)inds[index], v, thread));
    }
    
	private Individual createIntIndividual(EvolutionState state, int subpop, int index, int thread) {
        Individual inds[] = state.population.subpops[subpop].individuals;
        // It mirrors createDoubleIndividual, but its genes are ints, so each mutated value is cast
        // back to int.
        IntegerVectorIndividual v = (IntegerVectorIndividual) state.population.subpops[subpop].species.newIndividual(state, thread);
        	int retry =  -1;
            do {
                retry++;
                // Get 3 random numbers != index
                int r0, r1, r2;
                do {
                    r0 = state.random[thread].nextInt(inds.length);
                } while (r0 == index);
                do{
                    r1 = state.random[thread].nextInt(inds.length);
                    // If accel(1) is set, we will sample ten random individuals, and each time
					// replace r1 with which ever is better out of r1 and rt
					if(accel1){
						for(int t =0; t<10;t++){
						int	rt = state.random[thread].nextInt(inds.length);
							if(rt!=r0 && rt != index){
								if(((MObiDEeC_Fitness) inds[r1].fitness).getObjective(0)>((MObiDEeC_Fitness) inds[rt].fitness).getObjective(0))
									r1=rt;						
							}
						}
					}
             	}while (r1 == r0 || r1 == index);
                do { // Get another number != r0 and != r1 or index
                    r2 = state.random[thread].nextInt(inds.length);
                } while (r2 == r1 || r2 == r0 || r2 == index);

                IntegerVectorIndividual g0 = (IntegerVectorIndividual) inds[r0];
                IntegerVectorIndividual g1 = (IntegerVectorIndividual) inds[r1];
                IntegerVectorIndividual g2 = (IntegerVectorIndividual) inds[r2];
				// In the integer version the sign is reversed: accel1 subtracts the scaled
				// difference.
				if(accel1){ // Accel(1) works by subtracting, instead of adding.
                	for (int i = 0; i < v.genome.length; i++)
                    	v.genome[i] = (int) (g0.genome[i] - F * (g1.genome[i] - g2.genome[i]));
                }
				else{
                	for (int i = 0; i < v.genome.length; i++)
                    	v.genome[i] = (int) (g0.genome[i] + F * (g1.genome[i] - g2.genome[i]));
                }
            } while (!validInt(v) && retry < retries);
        
             if (retry >= retries && !validInt(v)) // out of retries
                 v.reset(state, thread); // pick new random parameters
             
        return (crossoverInt(state, (IntegerVectorIndividual)inds[index], v, thread));
	}
	
    public IntegerVectorIndividual crossoverInt(EvolutionState state, IntegerVectorIndividual target, IntegerVectorIndividual child, int thread) {
        // The warning is issued only once per run, and the crossover still goes ahead with the
        // current Cr value.
        if (Cr == CR_UNSPECIFIED) state.output.warnOnce("Differential Evolution Parameter cr unspecified.  Assuming cr = 0.5");	
        
        // pick a starting index
        int index = state.random[thread].nextInt(child.genome.length);

        // The gene at the random index is saved so that at least one mutant gene is always kept.
        int val = child.genome[index];  // store the original

        for (int i = 0; i < child.genome.length; i++) {
            // Each gene is copied from the target with probability Cr; otherwise it keeps the
            // mutant value.
            if (state.random[thread].nextDouble() < Cr) child.genome[i] = target.genome[i];
        }

        // For a length-3 genome with index 1, gene 1 always keeps its mutant value even if the
        // loop copied the target's.
        child.genome[index] = val; // crossover over the original

        return child;
    }
    
    /**
     * A mutant is accepted only when every gene lies within the species' integer gene bounds.
     */
    public boolean validInt(IntegerVectorIndividual ind) { return ind.isInRange(); }
}
