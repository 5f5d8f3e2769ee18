package fr.unice.i3s.keia.irWithIga;

import cec2013.CEC2013;
import cec2013.ClosedInterval;
import cec2013.Func;

import ec.EvolutionState;
import ec.Evolve;
import ec.Individual;
import ec.vector.DoubleVectorIndividual;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the launchers' ECJ arguments for one function, and ECJ states built from them. */
public class Cec2013Runs
{
    public static final String PARAMS = "002_irWithIga/params/algorithms/";

    /** The arguments the launchers' main builds for function (0-based), with short runs. */
    public static String[] arguments(String paramsFile, int function, int jobs, int generations, int popsize, String... extra)
    {
        Func f = new CEC2013().getFunctions().get(function);
        List<String> args = new ArrayList<String>();
        add(args, "-file", PARAMS + paramsFile);
        add(args, "-p", "jobs=" + jobs, "-p", "stat.child.0.function=" + function, "-p", "eval.problem.objective.0.function=" + function);
        add(args, "-p", "generations=" + generations, "-p", "pop.subpop.0.size=" + popsize, "-p", "vector.species.genome-size=" + f.getDimension());
        List<ClosedInterval.Double> bounds = f.getBounds();
        for (int d = 0; d < bounds.size(); d++)
            add(args, "-p", "vector.species.min-gene." + d + "=" + bounds.get(d).lower, "-p", "vector.species.max-gene." + d + "=" + bounds.get(d).upper);
        add(args, "-p", "multi.fitness.max.0=" + CEC2013.getFitnessGoptima(function + 1), "-p", "seed.0=1");
        for (String e : extra)
            add(args, "-p", e);
        return args.toArray(new String[0]);
    }

    private static void add(List<String> args, String... values)
    {
        for (String v : values)
            args.add(v);
    }

    /** A set-up state of job 0 with its initial population, not yet evaluated. */
    public static EvolutionState startState(String[] args)
    {
        EvolutionState state = Evolve.initialize(Evolve.loadParameterDatabase(args), 0);
        state.job = new Object[] {0};
        state.startFresh();
        return state;
    }

    /** Puts the given 1-D genomes in subpopulation subpop, unevaluated. */
    public static void setGenomes(EvolutionState state, int subpop, double... genes)
    {
        Individual[] inds = state.population.subpops[subpop].individuals;
        for (int i = 0; i < inds.length; i++)
        {
            ((DoubleVectorIndividual) inds[i]).genome = new double[] {genes[i]};
            inds[i].evaluated = false;
        }
    }

    /** A fresh output file under the build folder. */
    public static String outputFile(String name)
    {
        File out = new File("target/test-out/" + name);
        out.getParentFile().mkdirs();
        out.delete();
        return out.getPath();
    }

    public static List<String> lines(String file) throws IOException
    {
        return Files.readAllLines(new File(file).toPath());
    }
}
