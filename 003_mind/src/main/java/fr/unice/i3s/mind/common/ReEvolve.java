package fr.unice.i3s.mind.common;

import ec.Evolve;

import fr.unice.i3s.keia.irWithIga.Cec2013ExperimentLauncher;

/**
 * Runs every job of a parameter set and comes back, where ec.Evolve.main would end the JVM.
 */
public class ReEvolve extends Evolve {

	public static void main(String[] args) {
		try {
			Cec2013ExperimentLauncher.launch(args).join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
