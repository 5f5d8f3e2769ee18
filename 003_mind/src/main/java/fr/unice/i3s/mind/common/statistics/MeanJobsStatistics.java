/*
 * Averages the best fitness reached at each generation over several independent jobs, then prints
 * one row of means after the last job. The array is static, so every instance shares it and it
 * carries the values of earlier jobs into later ones. setup allocates it once,
 * postEvaluationStatistics fills the cell for the current job and generation, and finalStatistics
 * reads them all.
 */
package fr.unice.i3s.mind.common.statistics;

import ec.EvolutionState;
import ec.Fitness;
import ec.util.Parameter;

import java.util.Arrays;

public class MeanJobsStatistics extends TextFileStatistics {

	/**
	 * Indexed [job][generation]; NaN marks a generation that a job never reached.
	 */
	protected static double meanBestFitness4AllJobs[][];
	protected int numberJobs;

	@Override
	public void setup(EvolutionState state, Parameter base) {
		super.setup(state, base);
		// Number of jobs, read from the jobs parameter, or 1 if the parameter is absent.
		numberJobs = state.parameters.getIntWithDefault(new Parameter("jobs"),
				null, 1);
		if (meanBestFitness4AllJobs == null) {
			// Sized from the job count and generation count of the first setup; later setups reuse
			// it.
			meanBestFitness4AllJobs = new double[numberJobs][state.numGenerations];
			for(int j=0;j<numberJobs;j++)
			{
				Arrays.fill(meanBestFitness4AllJobs[j], Double.NaN);
			}
		}
	}

	@Override
	public void postEvaluationStatistics(final EvolutionState state) {
		super.postEvaluationStatistics(state);

		// Starts from the first individual of subpopulation 0 and keeps any fitter one found
		// across all subpopulations.
		Fitness bestFit = state.population.subpops[0].individuals[0].fitness;
		for (int subPop = 0; subPop < state.population.subpops.length; subPop++) {
			for (int i = 0; i < state.population.subpops[subPop].individuals.length; i++) {
				final Fitness fit = state.population.subpops[subPop].individuals[i].fitness;
				if (fit.betterThan(bestFit))
					bestFit = fit;
			}
		}

		meanBestFitness4AllJobs[(Integer) state.job[0]][state.generation] = bestFit.fitness();
	}

	public void finalStatistics(final EvolutionState state, final int result) {
		// Only the last job prints, once every job's values are in place.
		if (((Integer) state.job[0]) == numberJobs - 1) {

			String breeder = state.breeder.toString();
			// The part of the breeder's toString before '@' becomes the row label.
			breeder = breeder.substring(0, breeder.indexOf("@"));
			state.output.print(breeder + sep, statisticsLog);
			for (int g = 0; g < state.numGenerations; g++) {

				double fit = 0;
				int numberOfValues = 0;
				for (int j = 0; j < numberJobs; j++) {

					if (!Double.isNaN(meanBestFitness4AllJobs[j][g])) {
						fit += meanBestFitness4AllJobs[j][g];
						numberOfValues++;
					}
				}
				// With three jobs giving 2.0, NaN and 4.0 at a generation, the mean is 3.0; a
				// generation no job reached prints a blank cell.
				if (numberOfValues == 0)
					state.output.print(" " + sep, statisticsLog);
				else {
					fit /= numberOfValues;
					state.output.print(fit + " " + sep, this.statisticsLog);
				}
			}
			state.output.println("", statisticsLog);
			state.output.flush();
		}
	}

	@Override
	public void printHeadFile(EvolutionState state) {
		state.output.print("Problem" + sep, this.statisticsLog);
		// The header columns match the row that finalStatistics prints: a label, then one column
		// per generation.
		for (int g = 0; g < state.numGenerations; g++) {
			state.output.print(g + sep, this.statisticsLog);
		}
		state.output.println("", statisticsLog);
		state.output.flush();
	}

}
