/*
 * Builds individuals for tests that run outside an ECJ run, using one shared EvolutionState whose
 * parameter database holds the multi-objective fitness settings. individual sets up the given
 * fitness from those settings and stores the objectives; objectives first changes the objective
 * count and direction, then puts back 2 minimised objectives so later calls see the defaults
 * again.
 */
package fr.unice.i3s.mind;

import ec.EvolutionState;
import ec.Evolve;
import ec.multiobjective.MultiObjectiveFitness;
import ec.util.Parameter;
import ec.util.ParameterDatabase;
import ec.vector.DoubleVectorIndividual;

import java.io.File;

/** Test helper: individuals with given genomes and objectives, outside any run. */
public class TestIndividuals
{
    /**
     * Shared by every test in the JVM; some tests also put their own population, job and
     * generation on it.
     */
    public static final EvolutionState STATE = new EvolutionState();

    static
    {
        STATE.parameters = new ParameterDatabase();
        STATE.parameters.set(new Parameter("multi.fitness.num-objectives"), "2");
        STATE.parameters.set(new Parameter("multi.fitness.maximize"), "false");
        // Gives the state an Output, which fitness setup and the statistics logs added in tests
        // write through.
        STATE.output = Evolve.buildOutput();
    }

    public static DoubleVectorIndividual individual(MultiObjectiveFitness fitness, double[] genome, double... objectives)
    {
        DoubleVectorIndividual ind = new DoubleVectorIndividual();
        ind.genome = genome;
        // setup reads num-objectives and maximize under multi.fitness when it is called, so the
        // values set at that moment decide the objective count and direction.
        fitness.setup(STATE, new Parameter("multi.fitness"));
        fitness.setObjectives(STATE, objectives);
        ind.fitness = fitness;
        return ind;
    }

    /** One gene, and as many objectives as given, all maximised or all minimised. */
    public static DoubleVectorIndividual objectives(MultiObjectiveFitness fitness, boolean maximize, double... objectives)
    {
        // Set only around the call to individual; for example objectives(f, true, 1, 2, 3) sets up
        // f for 3 maximised objectives, and the next caller again gets 2 minimised ones.
        STATE.parameters.set(new Parameter("multi.fitness.num-objectives"), "" + objectives.length);
        STATE.parameters.set(new Parameter("multi.fitness.maximize"), "" + maximize);
        DoubleVectorIndividual ind = individual(fitness, new double[1], objectives);
        STATE.parameters.set(new Parameter("multi.fitness.num-objectives"), "2");
        STATE.parameters.set(new Parameter("multi.fitness.maximize"), "false");
        return ind;
    }

    /** An empty folder under the build folder, returned with a trailing slash. */
    public static String emptyFolder(String name)
    {
        File dir = new File("target/test-out/" + name);
        // Deletes only the files directly inside; a folder that does not exist yet is created by
        // mkdirs.
        if (dir.exists())
            for (File f : dir.listFiles())
                f.delete();
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
