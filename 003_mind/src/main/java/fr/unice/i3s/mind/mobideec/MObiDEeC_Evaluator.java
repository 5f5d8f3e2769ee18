package fr.unice.i3s.mind.mobideec;

import ec.EvolutionState;
import ec.Individual;
import ec.Subpopulation;
import ec.simple.SimpleEvaluator;
import ec.util.Parameter;
import ec.util.QuickSort;
import ec.util.SortComparator;

import fr.unice.i3s.mind.mobideec.experimentation.MObiDEeC_Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates, then keeps the configured number of individuals per subpopulation, chosen by Pareto
 * rank and, within the last rank kept, by hypervolume.
 */
public class MObiDEeC_Evaluator extends SimpleEvaluator {
	public int [] originalPopSize;
	static List<Individual> list = new ArrayList<Individual>(); 

	public void setup(EvolutionState state, Parameter base) {
		super.setup(state, base);
		// Storing the initial size of the population for each subpop
		Parameter p = new Parameter("pop");
		// Sizes are read from parameters because the live arrays hold parents plus children after
		// breeding.
		final int subpopsLength = state.parameters.getInt(p.push("subpops"), null, 1);
		originalPopSize = new int[subpopsLength];
		for (int i=0;i<subpopsLength;i++){
			Parameter p_subpop = p.push("subpop").push("" + i).push("size");
			originalPopSize[i] = state.parameters.getInt(p_subpop, null, 1);
		}
	}

	
	public void evaluatePopulation(EvolutionState state) {
		super.evaluatePopulation(state);
		// evaluate, store, sort, truncate
		int spoplen = state.population.subpops.length;
		Subpopulation[] pops = new Subpopulation[spoplen];
		// Every archive is built from its own subpopulation before any array is swapped in.
		for (int x = (spoplen - 1); x >= 0; x--) {
			pops[x] = new Subpopulation();
			pops[x].individuals = buildArchive(state, x);
		}

		for (int x = (spoplen - 1); x >= 0; x--) {
			state.population.subpops[x].individuals = pops[x].individuals;
		}
	}
	
	/**
	 * Stores a shallow snapshot of subpopulation 0 in a static list that all instances share.
	 */
	public void setPop (EvolutionState state){
		List<Individual> newlist=new ArrayList<Individual>();
		for(int t = 0 ; t<state.population.subpops[0].individuals.length;t++){
			newlist.add(state.population.subpops[0].individuals[t]);
		}
		list=newlist;
	}
	
	/**
	 * Compares subpopulation 0 with the last snapshot, by size first and then element by element.
	 */
	public Boolean changedPop(EvolutionState state){
		
		if (list.size()!=state.population.subpops[0].individuals.length){						
			System.out.println("Pop differs in size");
			return true;
		}
		for(int t = 0 ; t<state.population.subpops[0].individuals.length;t++){
			if (!state.population.subpops[0].individuals[t].equals(list.get(t))){			
				System.out.println("Pop differs in elements");
				return true;
			}
		}
		return false;
	}
	public boolean runComplete(final EvolutionState state) {
		// Strictly greater, so evaluation continues while nfe equals maxNFEs.
		if (MObiDEeC_Problem.nfe > MObiDEeC_Problem.maxNFEs)
			return true;
		else
			return false;
	}
	
	/**
	 * Adds whole ranks in order until the next rank would reach the target size. That rank is
	 * trimmed by hypervolume and the loop ends. If there are fewer individuals than the target,
	 * all of them are kept.
	 */
	public Individual[] buildArchive(EvolutionState state, int subpop){
		Individual dummy[] = new Individual[0];
		// assign ranks using Pareto
		ArrayList ranks = assignFrontRanks(state.population.subpops[subpop].individuals);
		ArrayList newSubpopulation = new ArrayList();
		int size = ranks.size();
		for (int i = 0; i < size; i++) {
			Individual rank[] = (Individual[]) ((ArrayList) ranks.get(i)).toArray(dummy);
			// With >= the trimming rank is always the last one added, so the size never exceeds
			// originalPopSize.
			if (rank.length + newSubpopulation.size() >= originalPopSize[subpop]) {
				assignHVolume(state, rank);
				// It could be that our rank has more points than we need, so we trim via hypervolume

				QuickSort.qsort(rank, new SortComparator() {
				    // "Less than" means larger hypervolume, so the sort is descending and the
				    // largest volumes come first.
				    public boolean lt(Object o1, Object o2) {
		                Individual i1 = (Individual) o1;
		                Individual i2 = (Individual) o2;
				        if (((MObiDEeC_Fitness) i1.fitness).hypervolume > ((MObiDEeC_Fitness) i2.fitness).hypervolume) return true;
		                return false;
				    }
				    public boolean gt(Object o1, Object o2) {
		                Individual i1 = (Individual) o1;
		                Individual i2 = (Individual) o2;
				        if (((MObiDEeC_Fitness) i1.fitness).hypervolume < ((MObiDEeC_Fitness) i2.fitness).hypervolume) return true;
		                return false;
				    }
				});

				// A target of 10 with 7 already kept takes the 3 best of this rank. m never
				// exceeds rank.length.
				int m = originalPopSize[subpop] - newSubpopulation.size();  // because we might be at 0
				for (int j = 0; j < m; j++) newSubpopulation.add(rank[j]);
				break;
				}
			else {  // just add the whole rank
				for (int j = 0; j < rank.length; j++)
					newSubpopulation.add(rank[j]);
				}
			}
		Individual[] archive = (Individual[]) newSubpopulation.toArray(dummy);	
		return archive;
	}
	
	/**
	 * Stores each individual's front index as its rank and returns the fronts in the same order.
	 */
	public ArrayList assignFrontRanks(final Individual[] inds) {
	// sets ranks without calculating crowding distance
		ArrayList frontsByRank = MObiDEeC_Fitness.partitionIntoRanks(inds);
		// write the ranks out into the fitnesses
		int numRanks = frontsByRank.size();
		for (int rank = 0; rank < numRanks; rank++) {
			ArrayList front = (ArrayList) frontsByRank.get(rank);
			int numInds = front.size();
			for (int ind = 0; ind < numInds; ind++) {
				((MObiDEeC_Fitness) ((Individual) front.get(ind)).fitness).rank = rank;
			}
		}
		return frontsByRank;
	}
	
	public void assignHVolumeMock (EvolutionState state, Individual front[]){
		// Using the absolute product of the first two objectives as hypervolume, for testing
		for (int i=0; i<front.length; i++){  // for all individuals in the front
			((MObiDEeC_Fitness) front[i].fitness).hypervolume = 
				   	   	Math.abs(((MObiDEeC_Fitness) front[i].fitness).getObjective(0) * ((MObiDEeC_Fitness) front[i].fitness).getObjective(1)); 
			}
	}
	
	public void assignHVolume(EvolutionState state, Individual front[]){
		// front must hold at least one individual. Every individual is assumed to have the same
		// number of objectives.
		int numObjectives = ((MObiDEeC_Fitness) front[0].fitness).getObjectives().length;
		// The direction of every objective is taken from objective 0 alone.
		boolean maximizing = ((MObiDEeC_Fitness) front[0].fitness).maximize[0];
		// the reference point starts at 0 and is moved to the worst value of each objective in the front
		int multiplier=1; // used to multiply things to invert when
						  // we're maximizing instead of minimizing
        double[]infiniteworst = new double[numObjectives];
		if (maximizing) {
			multiplier = -1;
			for(int i=0; i<front.length;i++){
				for(int no=0; no<numObjectives;no++){
					if(infiniteworst[no]>((MObiDEeC_Fitness) front[i].fitness).getObjective(no))
						infiniteworst[no]=((MObiDEeC_Fitness) front[i].fitness).getObjective(no);
				}
			}
		} else {
			// Minimizing: for the points (1,5), (2,3) and (4,1) the reference becomes (4,5).
			for(int i=0; i<front.length;i++){
				for(int no=0; no<numObjectives;no++){
					if(infiniteworst[no]<((MObiDEeC_Fitness) front[i].fitness).getObjective(no))
						infiniteworst[no]=((MObiDEeC_Fitness) front[i].fitness).getObjective(no);
				}
			}
		}

		// for all individuals in the front
        for(int i=0; i<front.length;i++){
           	// With reference (4,5), point (2,3) gets (4-2)*(5-3) = 4. Points at the extremes get
           	// 0.
           	double hyperv = 1; // init hypervolume
           	for (int no=0; no<numObjectives;no++) {
               	// calculate hypervolume
               	hyperv *= multiplier * (infiniteworst[no] - ((MObiDEeC_Fitness) front[i].fitness).getObjective(no));
           	}

       	if (hyperv < 0) {
           	state.output.fatal("Hypervolume cannot be < 0!!");
       	}

       	// Set objective value
       	((MObiDEeC_Fitness) front[i].fitness).hypervolume=hyperv;
        }

    }
}
