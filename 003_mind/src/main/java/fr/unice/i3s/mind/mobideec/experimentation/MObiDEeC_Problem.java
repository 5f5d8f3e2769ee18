/*
 * Runs a cooperative search for the optima of four multimodal benchmark functions on top of ECJ,
 * using two subpopulations: subpopulation 0 holds real-valued components and subpopulation 1 holds
 * integer vectors whose genes index into subpopulation 0. Evaluating an index individual
 * concatenates the referenced component genomes, scores the result with the selected function and
 * copies the score back to those components; a second objective rewards distance from the rest of
 * the population. Static state (archive of optimal points, niche radius nr, accuracy, best score
 * and a snapshot of the subpopulations) is shared across calls. setup must run first to fix the
 * problem and its constants; prepareToEvaluate then links fitnesses and brings initial indexes
 * into range. finishEvaluating tunes the DE factor and accuracy and purges the archive, and the
 * updateIndex methods rewrite index genes after subpopulation 0 is reordered.
 */
package fr.unice.i3s.mind.mobideec.experimentation;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.Subpopulation;
import ec.de.DEBreeder;
import ec.multiobjective.MultiObjectiveFitness;
import ec.simple.SimpleProblemForm;
import ec.util.Parameter;
import ec.vector.DoubleVectorIndividual;
import ec.vector.IntegerVectorIndividual;

import fr.unice.i3s.mind.common.statistics.PopulationGraphStat;
import fr.unice.i3s.mind.mobideec.MObiDEeC_Fitness;

import java.util.ArrayList;
import java.util.List;

public class MObiDEeC_Problem extends Problem implements SimpleProblemForm {
    /**
     * The string stored under this key, pushed onto the problem base in setup, must match one of
     * the V_ constants exactly (compareTo equals 0).
     */
    public static final String P_WHICH_PROBLEM = "type";                  // parameter name for which problem
    public static final String V_MODIFIED_RASTRIGIN = "modified rastrigin";            // value for parameter
    public static final String V_SHUBERT = "shubert";                 // value for parameter
    public static final String V_VINCENT = "vincent";                // value for parameter
    public static final String V_FNC1D = "fnc1d";

    /**
     * problemName, minRange, maxRange and MaxNFE below list their entries in this same 0..3 order.
     */
    public static final int PROB_MODIFIED_RASTRIGIN = 0;                  // internal int value
    public static final int PROB_SHUBERT = 1;                 // internal int value
    public static final int PROB_VINCENT = 2;                // internal int value
    public static final int PROB_FNC1D = 3;
    /**
     * Set once in setup and passed to function by evaluate, existsPoint and purgeArchive.
     */
    public int problemType = PROB_MODIFIED_RASTRIGIN;               // which problem we are dealing with

    /**
     * Reset to 0.0 in setup and lowered only when a score below it appears, so it tracks the
     * lowest score and stays at 0.0 if no score goes negative.
     */
    public static Double gBest;               // best score found so far
    /**
     * Target score for isOptimal and the 0 end of the scale in scoreFromNormal and normalizeScore;
     * val_worst is the 1 end.
     */
    public static double val_optima;          // Optima value
    public static double val_worst;           // Worst value
    /**
     * Snapshot of state.population.subpops taken in prepareToEvaluate and updateIndex2; the static
     * methods without a state argument (basedistInt(Individual, Individual), getOptimalPopulation)
     * read components through it.
     */
    public static Subpopulation[] subpops;
    /**
     * Decision vectors whose score was within accuracy of val_optima; evaluate adds to it,
     * existsPoint replaces entries and purgeArchive drops entries that no longer qualify.
     */
    public static List<double[]> archive;

    /**
     * Layout of both subpopulations as of the last updateIndex call; null after setup, so the
     * first call compares against the current state instead.
     */
    public static Subpopulation[] previousPop;

    /**
     * Base value comes from setup; finishEvaluating may widen it per generation for problems with
     * a wide score range.
     */
    private static double accuracy;    //accuracy for optima discovery

    public static PopulationGraphStat pgraph = new PopulationGraphStat();

    /**
     * Total generation count from the "generations" parameter; drives the F and accuracy schedules
     * in finishEvaluating.
     */
    public static int gencount;
    public static int maxNFEs;

    public static Double[] bestTry = new Double[]{0.0, 0.0, 0.0, 0.0};

    public final static String[] problemName = new String[]{
            V_MODIFIED_RASTRIGIN, V_SHUBERT, V_VINCENT, V_FNC1D
    };

    public final static double[] minRange = new double[]{0.0, -10.0, 0.25, 0.0};

    public final static double[] maxRange = new double[]{1.0, 10.0, 10.0, 3.5};

    public final static int[] MaxNFE = new int[]{50000, 50000, 100000, 50000};

    public static double fOpt;

    /**
     * Counts only real function evaluations made by evaluate; archive hits and the rescoring
     * inside existsPoint and purgeArchive are not counted.
     */
    public static long nfe;                         // number of evaluations for Problem
    /**
     * Used as a per-coordinate neighbourhood in existsPoint, as the scale in basedist, as the
     * spacing threshold in getOptimalPopulation, and copied to MObiDEeC_Fitness.niche_radius.
     */
    public static double nr;             // niche radius

    /**
     * Genes per component in subpopulation 0; buildVector copies this many values for each index
     * gene.
     */
    public int basePopGenSize;
    boolean alreadyChecked = false;

    // Marks the range as checked on the first call made in the initial generation
    public void checkRange(EvolutionState state, int problem) {
        if (!alreadyChecked && (state.generation > 0))
            return;
        alreadyChecked = true;
    }

    @Override
    public void setup(EvolutionState state, Parameter base) {
        // Base Problem setup runs first so its own parameters are in place before the
        // problem-specific ones below.
        super.setup(state, base);

        // The first subpop will hold the decision variables and the second will hold the indexes
        int gensz = (int) Double.parseDouble(state.parameters.getProperty("pop.subpop.0.species.genome-size"));
        basePopGenSize = gensz;
        // Number of index genes per individual in subpopulation 1, which is also the number of
        // components in one decision vector; Shubert picks its known optimum from it.
        int virtual_gnm_sz = (int) Double.parseDouble(state.parameters.getProperty("pop.subpop.1.species.genome-size"));

        gBest = 0.0;
        nfe = 0;
        gencount = Integer.parseInt(state.parameters.getProperty("generations"));
        // A missing parameter defaults to the empty string, which matches no branch and reaches
        // the fatal call.
        String wp = state.parameters.getStringWithDefault(base.push(P_WHICH_PROBLEM), null, "");

        // Each branch both writes its constants back into the parameter database under
        // eval.problem.* and sets the statics; finishEvaluating later reads eval.problem.accuracy
        // as the base accuracy.
        if (wp.compareTo(V_MODIFIED_RASTRIGIN) == 0) {
            problemType = PROB_MODIFIED_RASTRIGIN;
            state.parameters.setProperty("eval.problem.Optima_Position", "-2.0");
            state.parameters.setProperty("eval.problem.mm_niche_radius", ".5");
            state.parameters.setProperty("eval.problem.accuracy", "0.1");
            val_optima = -2.0;
            val_worst = -38.0;
            accuracy = 0.1;

            nr = 0.5;
        } else if (wp.compareTo(V_SHUBERT) == 0) {
            problemType = PROB_SHUBERT;

            // Known optimum and worst values are hard-coded for two and three components only.
            if (virtual_gnm_sz == 2) {
                state.parameters.setProperty("eval.problem.Optima_Position", "-186.7309");
                state.parameters.setProperty("eval.problem.Worst_Position", "210");
                val_worst = 210;
                val_optima = -186.7309;
            } else if (virtual_gnm_sz == 3) {
                state.parameters.setProperty("eval.problem.Optima_Position", "-2709.0935");
                state.parameters.setProperty("eval.problem.Worst_Position", "3052.0");
                val_worst = 3052.0;
                val_optima = -2709.0935;

            } else
                state.parameters.setProperty("eval.problem.Optima_Position",
                        "-" + Double.valueOf(Math.pow(13.665, gensz)).toString());

            state.parameters.setProperty("eval.problem.mm_niche_radius", "0.6");
            nr = 0.6;
            state.parameters.setProperty("eval.problem.accuracy", "0.1");
            accuracy = 0.1;
        } else if (wp.compareTo(V_VINCENT) == 0) {
            problemType = PROB_VINCENT;
            state.parameters.setProperty("eval.problem.Optima_Position", "-1.0");
            state.parameters.setProperty("eval.problem.Worst_Position", "1.0");
            val_optima = -1.0;
            val_worst = 1.0;
            state.parameters.setProperty("eval.problem.accuracy", "0.001");
            state.parameters.setProperty("eval.problem.mm_niche_radius", ".2");
            nr = 0.2;
            accuracy = 0.001;
        } else if (wp.compareTo(V_FNC1D) == 0) {
            problemType = PROB_FNC1D;
            state.parameters.setProperty("eval.problem.Optima_Position", "-2");
            state.parameters.setProperty("eval.problem.accuracy", "0.1");
            state.parameters.setProperty("eval.problem.mm_niche_radius", ".35");
            val_optima = -2;
            accuracy = 0.1;
            nr = 0.35;

        } else {
            // Any unrecognised type ends the run here, so problemType is one of the four PROB_
            // values whenever function is called afterwards.
            state.output.fatal("Invalid value for parameter, or parameter not found.\n" +
                    "Acceptable values are:\n" +
                    "  " + V_MODIFIED_RASTRIGIN + "\n" +
                    "  " + V_SHUBERT + "\n" +
                    "  " + V_VINCENT + "\n", base.push(P_WHICH_PROBLEM));
        }

        // A fresh archive and a null previousPop make each setup start with no remembered optima
        // and no prior index layout.
        archive = new ArrayList<>();
        previousPop = null;
    }


    /**
     * Builds the decision vector by appending, for each index gene in order, the whole genome of
     * the subpopulation 0 individual it names. Example: basePopGenSize 2 and genes {4, 7} give
     * {c4[0], c4[1], c7[0], c7[1]}. Every gene must be a valid index into subpopulation 0.
     */
    public double[] buildVector(EvolutionState state, Individual ind) {
        IntegerVectorIndividual temp = (IntegerVectorIndividual) ind;
        int[] genome = temp.genome;
        int len = genome.length;
        double[] compo = new double[basePopGenSize * len];
        int vecPosition = 0;
        int cInd = 0;
        for (int t = 0; t < len; t++) {
            cInd = genome[t];
            for (int i = 0; i < basePopGenSize; i++) {
                compo[vecPosition] = ((DoubleVectorIndividual) state.population.subpops[0].individuals[cInd]).genome[i];
                vecPosition++;
            }
        }
        return compo;
    }

    /*
     evaluate any remaining individuals that should be re-evaluated
     */
    public void fixevaluate(EvolutionState state) {

        // Takes the gene count from the first index individual, so subpopulation 1 must be
        // non-empty and all its genomes that length.
        Individual[] pop1 = state.population.subpops[1].individuals;
        int gnms = ((IntegerVectorIndividual) pop1[0]).genomeLength();
        Integer changes = 0;
        Boolean hasChanged;
        // Repeats full passes until one changes nothing, because clearing component flags late in
        // a pass can invalidate index individuals already checked earlier in it; flags only ever
        // go from true to false, so the loop ends.
        do {
            hasChanged = false;
            // Counts passes including the final unchanged one, so the printed figure is at least
            // 1.
            changes++;
            for (int t = 0; t < pop1.length; t++) {
                int[] genome = ((IntegerVectorIndividual) pop1[t]).genome;
                // if a part of the genome has not been evaluated then the individual needs evaluation
                for (int i = 0; i < gnms; i++) {
                    DoubleVectorIndividual ind = (DoubleVectorIndividual) state.population.subpops[0].individuals[genome[i]];
                    // An evaluated index individual loses its evaluated status as soon as any
                    // component it references is unevaluated.
                    if (!ind.evaluated && pop1[t].evaluated) {
                        pop1[t].evaluated = false;
                        hasChanged = true;
                    }
                }
                // if all the individual has not been evaluated, the we clear up the evaluation flags
                if (!pop1[t].evaluated) {
                    // Every still-evaluated component of an unevaluated index individual is reset
                    // (flag, counter and first objective), which can in turn invalidate other
                    // index individuals sharing those components on the next pass.
                    for (int i = 0; i < gnms; i++) {
                        DoubleVectorIndividual ind = (DoubleVectorIndividual) state.population.subpops[0].individuals[genome[i]];
                        if (ind.evaluated) {
                            ind.evaluated = false;
                            ((MObiDEeC_Fitness) ind.fitness).counter = 0;
                            ((MObiDEeC_Fitness) ind.fitness).getObjectives()[0] = 0.0;
                            hasChanged = true;
                        }
                    }
                }
            }
        } while (hasChanged);
        System.out.println("Reevaluations:" + changes.toString());
    }

    /**
     * updateFitness - this updates a fitness value for an individual in the component population
     * any "best" component individual will receive an update when they participate in an ensemble
     * individual evaluation
     *
     * @param state
     * @param ind
     */
    public void updateFitness(EvolutionState state, Individual ind) {
        // Each component keeps the lowest first objective of any ensemble it has joined, or takes
        // the ensemble's value if not yet evaluated. Example: a component at 3.0 in an ensemble
        // scoring -1.5 becomes -1.5; a later ensemble scoring 2.0 leaves it at -1.5.
        IntegerVectorIndividual temp = (IntegerVectorIndividual) ind;
        int[] genome = temp.genome;
        int len = genome.length;
        int cInd = 0;
        for (int t = 0; t < len; t++) {
            cInd = genome[t];
            if (((MObiDEeC_Fitness) state.population.subpops[0].individuals[cInd].fitness).getObjectives()[0] >
                    ((MObiDEeC_Fitness) ind.fitness).getObjective(0) || (!state.population.subpops[0].individuals[cInd].evaluated)) {
                ((MObiDEeC_Fitness) state.population.subpops[0].individuals[cInd].fitness).getObjectives()[0] =
                        ((MObiDEeC_Fitness) ind.fitness).getObjective(0);
                // Marks the component evaluated so fixevaluate does not reset the index
                // individuals that use it.
                state.population.subpops[0].individuals[cInd].evaluated = true;
            }
        }
    }

    /* Updates index subpop array in respect to the subpop[0] after there is a change of index positions
     * This operation is called only if the population goes through a permutation of indivudals in the
     * component subpop[0]
     * State: state of the algorithm
     * newPop: Population which has indicies matching the new positions */
    public static void updateIndex(EvolutionState state, Subpopulation[] newPop) {
        // Each entry maps an old component position to its new one, so repeated references to the
        // same moved component are resolved without another search.
        List<int[]> changes = new ArrayList<>();
        Individual[] pop0;
        // Old positions come from the layout saved by the previous call, or from the current state
        // on the first call, when two empty holders are allocated to be filled at the end.
        if (previousPop != null) {
            Individual[] popIdx = previousPop[1].individuals;
            pop0 = previousPop[0].individuals;
        } else {
            previousPop = new Subpopulation[2];
            previousPop[0] = new Subpopulation();
            previousPop[1] = new Subpopulation();
            Individual[] popIdx = state.population.subpops[1].individuals;
            pop0 = state.population.subpops[0].individuals;
        }

        for (int t = 0; t < newPop[1].individuals.length; t++) {
            // Only evaluated index individuals are remapped.
            if (newPop[1].individuals[t].evaluated) {
                int[] genomeidx = ((IntegerVectorIndividual) newPop[1].individuals[t]).genome;
                for (int g1 = 0; g1 < genomeidx.length; g1++) {
                    int current_idx = genomeidx[g1];
                    Boolean foundIndex = false;

                    // A gene needs remapping when it points past the end of the new subpopulation
                    // 0 or its slot no longer holds the same object; the comparison is by
                    // reference, not by genome values.
                    if ((current_idx >= newPop[0].individuals.length) || (newPop[0].individuals[current_idx] != pop0[current_idx])) {
                        // check changes vector
                        for (int ch = 0; ch < changes.size(); ch++) {
                            if (changes.get(ch)[0] == current_idx) {
                                foundIndex = true;
                                genomeidx[g1] = changes.get(ch)[1];
                                break;
                            }
                        }

                        // look up the new position of the component and record the change
                        if (!foundIndex) {
                            for (int idp = 0; idp < newPop[0].individuals.length; idp++) {
                                // Finds where the old component object now sits, again by
                                // reference.
                                if (newPop[0].individuals[idp] == pop0[current_idx]) {
                                    foundIndex = true;
                                    genomeidx[g1] = idp;
                                    int[] change = new int[2];
                                    change[0] = current_idx;
                                    change[1] = idp;
                                    changes.add(change);
                                    break;
                                }
                            }
                        }
                        // If the referenced component is gone from the new population, the gene is
                        // left as is and the index individual is marked for re-evaluation.
                        if (!foundIndex) {
                            newPop[1].individuals[t].evaluated = false;
                        }
                    }
                }
            }
        }
        // Array clones copy only the references, so the next call compares against these same
        // Individual objects in this order.
        previousPop[0].individuals = newPop[0].individuals.clone();
        previousPop[1].individuals = newPop[1].individuals.clone();
    }

    /**
     * Rewrites index genes so they follow components moved by newPop, a new ordering of
     * subpopulation 0. Unlike updateIndex it matches individuals with equals rather than reference
     * identity and compares against the current state, not a saved layout.
     */
    public static void updateIndex2(EvolutionState state, Individual[] newPop) {
        Subpopulation[] Pop = state.population.subpops;
        // Gene count is taken from the first index individual and assumed for all of them.
        IntegerVectorIndividual temp = (IntegerVectorIndividual) Pop[1].individuals[0];
        int genlen = temp.genome.length;  //number of limbs per individual
        List<int[]> changes = new ArrayList<>();

        for (int t = 0; t < newPop.length; t++) {
            if (!newPop[t].equals(Pop[0].individuals[t])) {

                Boolean foundi = false;
                int u;
                // The search does not stop at the first match, so if several positions match,
                // genes pointing at each of them are recorded.
                for (u = 0; u < Pop[0].individuals.length; u++)
                    if (newPop[t].equals(Pop[0].individuals[u])) {

                        foundi = true;

                        // look in population index
                        for (int v = 0; v < Pop[1].individuals.length; v++) {
                            int[] genome = ((IntegerVectorIndividual) Pop[1].individuals[v]).genome;
                            for (int w = 0; w < genlen; w++) {
                                int index_value = genome[w];
                                if (index_value == u) {
                                    int[] ch = new int[3];
                                    ch[0] = v;
                                    ch[1] = w;
                                    ch[2] = t;
                                    changes.add(ch);
                                }
                            }
                        }

                    }
                // When nothing matched, u has run to the end of the loop, so the printed number
                // equals the population size.
                if (!foundi) {
                    System.out.println("Element lost " + Integer.valueOf(u).toString());

                }

            }
        }
        // All rewrites are applied after the scan so that changed genes cannot be matched again
        // during it; if a gene was recorded twice, the last entry wins.
        for (int v = 0; v < changes.size(); v++) {
            int[] genome = ((IntegerVectorIndividual) Pop[1].individuals[changes.get(v)[0]]).genome;
            int r = changes.get(v)[2];
            genome[changes.get(v)[1]] = r;

        }
        // Refreshes the static snapshot used by the state-free distance and selection methods.
        subpops = state.population.subpops;
    }

    /**
     * Only the first archived point within nr on every coordinate is considered. If the new point
     * scores lower, that archived point is removed and false is returned, so the caller evaluates
     * the new point. Otherwise true is returned.
     */
    private Boolean existsPoint(List<double[]> xys, double[] point) {
        for (int t = 0; t < xys.size(); t++) {
            boolean near = true;
            for (int d = 0; d < point.length; d++)
                near = near && Math.abs(xys.get(t)[d] - point[d]) < nr;
            if (near) {
                // state is passed as null here; function reads it only in its default branch.
                double oldScore = function(null, problemType, xys.get(t), 0);
                double newScore = function(null, problemType, point, 0);
                if (oldScore > newScore) {
                    // Returning right after the removal avoids stepping over the shifted list
                    // entries.
                    xys.remove(t);
                    return false;
                } else
                    return true;
            }
        }
        return false;
    }

    /**
     * Rescores every archived point against the current accuracy, which finishEvaluating may have
     * just narrowed.
     */
    private void purgeArchive() {
        double cscore = 0;
        for (int t = 0; t < archive.size(); t++) {
            cscore = function(null, problemType, archive.get(t), 0);
            if (!isOptimal(cscore)) {
                System.out.println("removed " + Integer.valueOf(t).toString() + " score=" + Double.valueOf(cscore).toString());
                archive.remove(t);
                // Stepping back keeps the element that moved into the removed slot from being
                // skipped.
                t--;
            }
        }
    }

    /**
     * prepareToEvaluate - links every fitness to its individual, sets the niche radius on the first
     * generation of the first job and brings the initial indexes into the component population range
     */
    @Override
    public void prepareToEvaluate(EvolutionState state, int threadnum) {
        // Super call first, then every fitness is given a back-link to its own individual.
        super.prepareToEvaluate(state, threadnum);
        Subpopulation[] mypop = state.population.subpops;
        int pops_count = mypop.length;
        int[] pop_size = new int[pops_count];

        for (int p = 0; p < pops_count; p++)
            pop_size[p] = mypop[p].individuals.length;

        for (int p = 0; p < pops_count; p++) {
            for (int t = 0; t < pop_size[p]; t++) {
                ((MObiDEeC_Fitness) mypop[p].individuals[t].fitness).individual = mypop[p].individuals[t];
            }

            // Only generation 0 of job 0 copies nr into the static niche_radius shared by all
            // fitness objects.
            if ((state.generation == 0) && (((Integer) state.job[0]).intValue() == 0)) {
                MObiDEeC_Fitness fitness = (MObiDEeC_Fitness) state.population.subpops[p].individuals[0].fitness;
                MObiDEeC_Fitness.niche_radius = nr;
            }
        }
        // set indexes in the begining
        if (state.generation == 0) {
            // At generation 0, genes in [size0, 2*size0) are shifted down by the size of
            // subpopulation 0 once. Example: size0 20, gene 27 becomes 7; a gene of 45 would stay
            // out of range.
            for (int t = 0; t < pop_size[1]; t++) {
                int[] genome = ((IntegerVectorIndividual) mypop[1].individuals[t]).genome;
                for (int g = 0; g < genome.length; g++) {
                    if (genome[g] >= pop_size[0]) {
                        genome[g] -= pop_size[0];
                    }
                }
            }
        }
        subpops = state.population.subpops;
    }

    @Override
    public void finishEvaluating(EvolutionState state, int threadnum) {
        // _jobs comes from the "jobs" parameter and is used only to detect the final job.
        super.finishEvaluating(state, threadnum);
        int _jobs = Integer.parseInt(state.parameters.getProperty("jobs"));

        // Set F for DE
        ((DEBreeder) state.breeder).F = 1 - (gencount - (state.generation + 1)) / ((double) gencount) / (30000);

        // dynamic accuracy modification
        double diffval = Math.abs(val_optima - val_worst);
        // Only problems whose optimum and worst differ by more than 10 get the schedule: accuracy
        // = base + ((remaining/total) * |optimum - worst| / 3840.729)^2. Example: two-component
        // Shubert, 100 generations, generation 0: 396.7309/3840.729 ≈ 0.1033, times 0.99 ≈ 0.1023,
        // squared ≈ 0.0105, so accuracy ≈ 0.1105, falling to 0.1 in the final generation.
        if (diffval > 10) {
            double edc;
            double mn = Math.abs(val_optima - val_worst) / 3840.729;
            edc = ((gencount - (state.generation + 1)) / ((double) gencount)) * mn;
            edc *= edc;
            accuracy = edc + Double.parseDouble(state.parameters.getProperty("eval.problem.accuracy"));
            System.out.println("Accuracy=" + Double.valueOf(accuracy).toString());
        }

        // purge the archive
        purgeArchive();

        // The population graph is produced once, in the final generation of the last job.
        if ((((Integer) state.job[0]).intValue() == _jobs - 1) && (state.generation == gencount - 1))
            PopulationGraphStat.createPopGraph(state);
    }

    /* The post evaluation function is used to punish equal individuals from the same population.
     * If an individual is foung identical to an other then one of the two individuals will get a punished fitness.
     */
    public void postEvaluation(EvolutionState state) {
        // Compares every ordered pair within each subpopulation; a distance below 1.0 means every
        // coordinate (for components) or every paired component (for index individuals) is closer
        // than nr.
        Subpopulation[] mypop = state.population.subpops;
        int pops_count = mypop.length;
        int[] pop_size = new int[pops_count];
        for (int p = 0; p < pops_count; p++) {
            pop_size[p] = mypop[p].individuals.length;
            for (int i = 0; i < pop_size[p]; i++) {
                for (int i2 = 0; i2 < pop_size[p]; i2++) {
                    Boolean simil = false;
                    if (p == 0)
                        simil = (basedist(mypop[p].individuals[i], mypop[p].individuals[i2]) < 1.0) && i != i2;
                    else
                        simil = (basedistInt(state, mypop[p].individuals[i], mypop[p].individuals[i2]) < 1.0) && i != i2;
                    if (simil) {
                        // The individual with the larger first objective gets the penalty value 1;
                        // ties penalise i2. When i is penalised the inner loop stops, since i has
                        // already lost.
                        if (!(((MObiDEeC_Fitness) mypop[p].individuals[i].fitness).getObjective(0) <=
                                ((MObiDEeC_Fitness) mypop[p].individuals[i2].fitness).getObjective(0))) {
                            ((MObiDEeC_Fitness) mypop[p].individuals[i].fitness).getObjectives()[0] = 1;
                            break;
                        } else {
                            ((MObiDEeC_Fitness) mypop[p].individuals[i2].fitness).getObjectives()[0] = 1;
                        }
                    }
                }
            }
        }
    }

    public void evaluate(EvolutionState state, Individual ind, int subpopulation, int threadnum) {
        double[] objectives = ((MObiDEeC_Fitness) ind.fitness).getObjectives();

        if (subpopulation == 0) {
            // Components get only their second objective here, from the mean scaled distance to
            // all of subpopulation 0 including themselves. Example: Vincent with mean distance
            // 0.25 gives normal 0.75, so -1 + 0.75 * 2 = 0.5. Their first objective is set by
            // updateFitness.
            objectives[1] = (float) scoreFromNormal(1 - getDistAll(state, ind));
            // the component fitness of the virtual individuals is based on the general similarity to the parents population
            return;
        }

        // build the decision vector from the referenced component individuals
        double[] genome = buildVector(state, ind);
        int len = genome.length;

        // Index individuals already scored keep their first objective; only the diversity
        // objective is recomputed for them.
        if (!ind.evaluated) { // because the componentpop evaluation is called from a special place, we must check for evaluation status to avoid reprocessing the individual
            // A point near a kept archive entry gets Float.MAX_VALUE for both objectives and costs
            // no evaluation; if existsPoint instead dropped a worse archive entry, the new point
            // is scored and may be archived below.
            if (existsPoint(archive, genome)) {
                objectives[0] = Float.MAX_VALUE;
                objectives[1] = objectives[0];
                ind.evaluated = true;
                return;
            }

            // The score is stored as float, so it loses precision before being compared with gBest
            // and the optimum.
            objectives[0] = (float) function(state, problemType, genome, threadnum);
            nfe++;

            // Updating best score seen until now
            if (objectives[0] < gBest) {
                gBest = objectives[0];
                System.out.println("Best score=" + gBest.toString());
            }

            // Must follow the assignment above, since updateFitness copies this individual's first
            // objective to its components.
            updateFitness(state, ind);

            if (isOptimal(objectives[0])) {
                // buildVector returns a new array each call, so the archive entry is not shared
                // with any genome.
                archive.add(genome);
            }
            ind.evaluated = true;
        }

        // code related to the discrete part of the population
        objectives[1] = (float) scoreFromNormal(1 - getDistAllInt(state, ind));
    }

    /**
     * Maps 0 to val_optima and 1 to val_worst linearly; normalizeScore is its inverse.
     */
    public double scoreFromNormal(double normal) {
        return (normal * (val_worst - val_optima)) + val_optima;
    }

    /**
     * Example: Vincent (optimum -1, worst 1) maps a score of 0 to (0 + 1) / 2 = 0.5.
     */
    public double normalizeScore(double score) {
        return (score - val_optima) / (val_worst - val_optima);
    }

    /**
     * Inclusive tolerance test. Example: val_optima -2 and accuracy 0.1 accept -1.95 and -2.1 but
     * not -1.85.
     */
    public static Boolean isOptimal(double result) {
        if (Math.abs(val_optima - result) <= accuracy)
            return true;
        else
            return false;
    }

    /**
     * The distance, in genotype space, between two individuals, scaled by the niche radius and capped at 1.
     */
    public static double basedist(Individual ind1, Individual ind2) {
        // Takes the largest coordinate gap divided by nr and returns 1 as soon as any gap exceeds
        // nr. Example: nr 0.5 and gaps {0.1, 0.3} give max(0.2, 0.6) = 0.6. ind2 must have at
        // least as many genes as ind1.
        DoubleVectorIndividual iv1 = (DoubleVectorIndividual) ind1;
        DoubleVectorIndividual iv2 = (DoubleVectorIndividual) ind2;

        double g1[] = iv1.genome;
        double g2[] = iv2.genome;

        int numDecisionVars = g1.length;
        double sum = 0.0;
        double desc;
        double pret = 0.0;
        for (int tg1 = 0; tg1 < numDecisionVars; tg1++) {
            desc = (Math.abs(g1[tg1] - g2[tg1])) * ((1 / (nr)));
            if (desc > 1)
                return 1;
            else if (pret < desc) pret = desc;
        }
        return pret;
    }

    /**
     * Plain unscaled Euclidean distance. Example: {0, 0} and {3, 4} give 5.
     */
    public static double basedistStd(Individual ind1, Individual ind2) {
        DoubleVectorIndividual iv1 = (DoubleVectorIndividual) ind1;
        DoubleVectorIndividual iv2 = (DoubleVectorIndividual) ind2;

        double g1[] = iv1.genome;
        double g2[] = iv2.genome;

        int numDecisionVars = g1.length;
        double sum = 0.0;
        double desc = 0;
        double pret = 0.0;
        for (int tg1 = 0; tg1 < numDecisionVars; tg1++) {
            desc = (g1[tg1] - g2[tg1]);
            sum += desc * desc;
        }
        return Math.sqrt(sum);
    }

    /**
     * Pairs components gene by gene and returns the largest basedist, so the result lies in [0,
     * 1]; both index genomes must have the same length.
     */
    public static double basedistInt(EvolutionState state, Individual ind1, Individual ind2) {
        IntegerVectorIndividual iv1 = (IntegerVectorIndividual) ind1;
        IntegerVectorIndividual iv2 = (IntegerVectorIndividual) ind2;

        int g1[] = iv1.genome;
        int g2[] = iv2.genome;

        int numDecisionVars = g1.length;
        double sum = 0.0;
        double pret = 0.0;
        for (int tg1 = 0; tg1 < numDecisionVars; tg1++) {
            sum = basedist(state.population.subpops[0].individuals[g1[tg1]], state.population.subpops[0].individuals[g2[tg1]]);
            if (pret < sum) pret = sum;
        }
        return pret;
    }

    /**
     * Same pairing as basedistInt but sums the scaled distances, so the result ranges from 0 to
     * the gene count.
     */
    public static double basedistIntStd(EvolutionState state, Individual ind1, Individual ind2) {
        IntegerVectorIndividual iv1 = (IntegerVectorIndividual) ind1;
        IntegerVectorIndividual iv2 = (IntegerVectorIndividual) ind2;

        int g1[] = iv1.genome;
        int g2[] = iv2.genome;

        int numDecisionVars = g1.length;
        double sum = 0.0;
        for (int tg1 = 0; tg1 < numDecisionVars; tg1++) {
            sum += basedist(state.population.subpops[0].individuals[g1[tg1]], state.population.subpops[0].individuals[g2[tg1]]);
        }
        return sum;
    }

    /**
     * Same maximum as the state version but reads components through the static subpops snapshot,
     * so it reflects the layout as of the last snapshot.
     */
    public static double basedistInt(Individual ind1, Individual ind2) {
        IntegerVectorIndividual iv1 = (IntegerVectorIndividual) ind1;
        IntegerVectorIndividual iv2 = (IntegerVectorIndividual) ind2;

        int g1[] = iv1.genome;
        int g2[] = iv2.genome;

        int numDecisionVars = g1.length;
        double sum = 0.0;
        double pret = 0.0;
        for (int tg1 = 0; tg1 < numDecisionVars; tg1++) {
            sum = basedist(subpops[0].individuals[g1[tg1]], subpops[0].individuals[g2[tg1]]);
            if (pret < sum) pret = sum;
        }
        return pret;
    }

    /**
     * Mean scaled distance from ind to every component; an empty subpopulation gives 0/0, which is
     * NaN.
     */
    private double getDistAll(EvolutionState state, Individual ind) {
        Subpopulation mypop = state.population.subpops[0];
        double retval = 0.0;
        for (int t1 = 0; t1 < mypop.individuals.length; t1++) {
            retval += basedist(ind, mypop.individuals[t1]);
        }
        return retval / mypop.individuals.length;
    }

    /**
     * Mean of basedistInt from ind to every index individual in subpopulation 1.
     */
    private double getDistAllInt(EvolutionState state, Individual ind) {
        Subpopulation mypop = state.population.subpops[1];
        double retval = 0.0;
        for (int t1 = 0; t1 < mypop.individuals.length; t1++) {
            retval += basedistInt(state, ind, mypop.individuals[t1]);
        }
        return retval / mypop.individuals.length;
    }

    /**
     * Keeps index individuals whose first objective lies within 0.001 of val_optima. A candidate
     * is added only if its distance to every individual already kept is at least nr.
     */
    public static List<Individual> getOptimalPopulation() {
        double fopt = 0;
        // Optimality here uses this fixed 0.001 tolerance, not the current static accuracy.
        double acc = 0.001;
        int nbbest = 0;
        double bestsc = 0;
        double score;
        double cscore = 0;

        List<Individual> s = new ArrayList<>();
        for (int indx = 0; indx < subpops[1].individuals.length; indx++) {
            Boolean addit = true;
            score = ((MultiObjectiveFitness) subpops[1].individuals[indx].fitness).getObjective(0);
            if (bestsc > score) bestsc = score;
            if (Math.abs(score - val_optima) <= acc) {

                for (int e = 0; e < s.size(); e++) {
                    // The scaled distance from basedistInt, at most 1, is compared against nr
                    // itself.
                    if (basedistInt(subpops[1].individuals[indx], s.get(e)) < nr)
                        addit = false;
                }
                if (addit) {
                    nbbest++;
                    s.add(subpops[1].individuals[indx]);
                }
            }
        }
        return s;
    }

    /**
     * Returns each benchmark in minimisation form: Modified_Rastrigin, Vincent and Fnc1D are
     * negated, Shubert is returned as computed. The float results of the helpers are widened back
     * to double.
     */
    public double function(EvolutionState state, int function, double genome[], int threadnum) {
        double value = 0;
        double len = genome.length;

        switch (function) {
            case PROB_MODIFIED_RASTRIGIN:
                return -Modified_Rastrigin(genome);
            case PROB_SHUBERT:
                return Shubert(genome);
            case PROB_VINCENT:
                return -Vincent(genome);
            case PROB_FNC1D:
                return -Fnc1D(genome);
            default:
                state.output.fatal("ec.app.ecsuite.ECSuite has an invalid problem -- how on earth did that happen?");
                return 0.0; // never happens
        }
    }

    private float Fnc1D(double[] genome) {
        // Computes ln(x) * (sin(e^x) + sin(3x)) on the first gene only; x must be positive for the
        // log. Example: x = 1 gives ln 1 = 0, so 0.
        return (float) ((Math.log(genome[0])) * (Math.sin(Math.pow(Math.E, genome[0])) + Math.sin(3 * genome[0])));
    }

    private float Shubert(double[] genome) {
        // Multiplies, over all dimensions, the sum for j = 1..5 of j * cos((j + 1) * x + j); the
        // first dimension seeds the product.
        int D1 = genome.length;
        double r, r1, r2, j;
        r = r1 = r2 = 0;

        for (j = 1; j < 6; j += 1) {
            r2 += j * Math.cos((j + 1) * genome[0] + j);
        }
        for (int i = 1; i < D1; i++) {
            r1 = 0;
            for (j = 1; j < 6; j += 1) {
                r1 += j * Math.cos((j + 1) * genome[i] + j);
            }

            r2 *= r1;
        }
        return (float) r2;
    }

    /**
     * Same product as Shubert with an integer j, returned at full double precision.
     */
    private double oldShubert(double[] genome) {
        int D1 = genome.length;
        double r, r1, r2;
        int j;
        r = r1 = r2 = 0;

        for (j = 1; j < 6; j++) {
            r2 += j * Math.cos((j + 1.0) * genome[0] + j);
        }

        for (int i = 1; i < D1; i++) {
            r1 = 0;
            for (j = 1; j < 6; j++) {
                r1 += j * Math.cos((j + 1.0) * genome[i] + j);
            }
            r2 *= r1;
        }
        return r2;
    }

    /**
     * Averages sin(10 ln x) over all genes; every gene must be positive. Example: all genes 1 give
     * sin 0 = 0.
     */
    private float Vincent(double[] genome) {
        float D1 = genome.length;
        float r = 0;
        for (int d = 0; d < D1; d++) {
            r += Math.sin(10.0 * Math.log(genome[d]));
        }
        return r * (1.0f / D1);
    }

    /**
     * Sums 10 + 9 cos(2 pi K x) per dimension, each term lying in [1, 19]; two dimensions give a
     * range of 2 to 38, which function negates to -38..-2. Example: x = 0 in one dimension adds
     * 19.
     */
    private float Modified_Rastrigin(double[] genome) {
        float D1 = genome.length;  //number of dimensions
        float r = 0;
        double K;

        for (int d = 0; d < D1; d++) {
            K = calculateK(d);
            r += (10.0 + 9.0 * Math.cos(2 * Math.PI * K * genome[d]));
        }

        return r;
    }

    /**
     * Frequency per dimension index: 3 for the first, 4 for the second, 1 for every later one.
     */
    private double calculateK(double pD) {
        if (pD == 0)
            return 3;
        if (pD == 1)
            return 4;
        else
            return 1;
    }

    public static double[][][] rotationMatrix = new double[1][][];

    public static final long ROTATION_SEED = 9731297L;

    /**
     * Sums over the length of x, so y must be at least that long.
     */
    public static double dot(double[] x, double[] y) {
        double val = 0.0;
        for (int i = 0; i < x.length; i++)
            val += x[i] * y[i];
        return val;
    }

    /**
     * Each output entry is one matrix row times x; the row length sets how many entries of x are
     * read.
     */
    public static double[] mul(double[][] matrix, double[] x) {
        double[] val = new double[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            double sum = 0;
            double[] m = matrix[i];
            for (int j = 0; j < m.length; j++)
                sum += m[j] * x[j];
            val[i] = sum;
        }
        return val;
    }

    public static double[] scalarMul(double scalar, double[] x) {
        double[] val = new double[x.length];
        for (int i = 0; i < x.length; i++)
            val[i] = x[i] * scalar;
        return val;
    }

    public static double[] sub(double[] x, double[] y) {
        double[] val = new double[x.length];
        for (int i = 0; i < x.length; i++)
            val[i] = x[i] - y[i];
        return val;
    }

    /**
     * Divides each entry by the Euclidean norm. Example: {3, 4} becomes {0.6, 0.8}; a zero vector
     * gives NaN entries.
     */
    public static double[] normalize(double[] x) {
        double[] val = new double[x.length];
        double sumsq = 0;
        for (int i = 0; i < x.length; i++)
            sumsq += x[i] * x[i];
        sumsq = Math.sqrt(sumsq);
        for (int i = 0; i < x.length; i++)
            val[i] = x[i] / sumsq;
        return val;
    }

}
