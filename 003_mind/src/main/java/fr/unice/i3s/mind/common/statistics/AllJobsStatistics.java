/*
 * Writes one tab-style row per job to statisticsLog via sep: the breeder class name and job number
 * at start-up, the best fitness after each evaluation, and a line break when the run ends.
 * printHeadFile writes the matching header, with one column per generation.
 */
package fr.unice.i3s.mind.common.statistics;

import ec.EvolutionState;
import ec.Fitness;

public class AllJobsStatistics extends TextFileStatistics {
	
	
	public void postInitializationStatistics(final EvolutionState state) {

		String breeder = state.breeder.toString();
		
	    // Default toString is "Class@hash"; cutting at '@' keeps the class name. A toString
	    // without '@' makes indexOf return -1 and substring throw.
	    breeder = breeder.substring(0,breeder.indexOf("@"));
		
		
		state.output.print(breeder + sep + state.job[0] + sep, statisticsLog);
	}
	

	public void postEvaluationStatistics(final EvolutionState state){
		
		super.postEvaluationStatistics(state);
		// The search starts from the first individual of subpopulation 0 and keeps whichever
		// fitness betterThan reports as better across every subpopulation.
		Fitness bestFit = state.population.subpops[0].individuals[0].fitness;
		for(int subPop = 0;subPop < state.population.subpops.length;subPop++) {
			for (int i = 0; i < state.population.subpops[subPop].individuals.length; i++){
				Fitness fit = state.population.subpops[subPop].individuals[i].fitness;
				if (fit.betterThan(bestFit)){
					bestFit = fit;
				}
			}
		}
		
		state.output.print(bestFit.fitness() + sep, statisticsLog);
		
	}
	
	public void finalStatistics(final EvolutionState state, final int result) {
		state.output.println("", statisticsLog);
		state.output.flush();
	}
	
	
	@Override
	public void printHeadFile(final EvolutionState state) {
		state.output.print("Problem" + sep, statisticsLog);
		state.output.print("Job" + sep, statisticsLog);
		
		// One column per generation lines up with the one value each postEvaluationStatistics call
		// appends.
		for(int g = 0; g < state.numGenerations; ++g) {
			state.output.print( g + sep, statisticsLog);
		}
		state.output.println("", statisticsLog);
		state.output.flush();
	}

}
