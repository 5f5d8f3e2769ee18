/*
 * Checks the measure and tool classes of the common package on small hand-computed cases: two
 * hypervolume assigners, the Comparator, the standard function series and the string helpers.
 * Points are built with MObiDE_Fitness because both assigners write into its hypervolume field,
 * and each point's genome repeats its objectives.
 */
package fr.unice.i3s.mind.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.Individual;

import fr.unice.i3s.mind.TestIndividuals;
import fr.unice.i3s.mind.common.measure.Comparator;
import fr.unice.i3s.mind.common.measure.ECJ_HV;
import fr.unice.i3s.mind.common.measure.Real_HV;
import fr.unice.i3s.mind.common.statistics.PopulationGraphStat;
import fr.unice.i3s.mind.common.tools.MathUtil;
import fr.unice.i3s.mind.common.tools.MyMath;
import fr.unice.i3s.mind.common.tools.StringParamBase;
import fr.unice.i3s.mind.mobide.MObiDE_Fitness;

import org.junit.Test;

public class LibraryCallsTest
{
    private static Individual point(double o0, double o1)
    {
        // Two minimised objectives, taken from the shared state's defaults.
        return TestIndividuals.individual(new MObiDE_Fitness(), new double[] {o0, o1}, o0, o1);
    }

    private static double hypervolume(Individual ind)
    {
        return ((MObiDE_Fitness) ind.fitness).hypervolume;
    }

    @Test
    public void hypervolumesOfAFront()
    {
        Individual a = point(1, 9), b = point(3, 4), c = point(6, 2), d = point(10, 1);
        // minimised: each inner point multiplies its gaps to the preceding neighbour
        Real_HV.assignHVolume(null, new Individual[] {c, a, d, b});
        assertEquals(Double.MAX_VALUE, hypervolume(a), 0);
        assertEquals(Double.MAX_VALUE, hypervolume(d), 0);
        assertEquals(2 * 2, hypervolume(b), 0);
        assertEquals(3 * 1, hypervolume(c), 0);

        // each member gets the volume that the front covers from the origin: 6*2 + 3*2 + 1*5
        Individual[] front = {a, b, c};
        // Called with a null state; d is left out, so the volume covers a, b and c only.
        ECJ_HV.assignHVolume(null, front);
        for (Individual ind : front)
            assertEquals(23, hypervolume(ind), 1e-12);
        // three objectives: the unit cube and one unit block beyond it along each axis
        front = new Individual[] {TestIndividuals.objectives(new MObiDE_Fitness(), false, 2, 1, 1),
                TestIndividuals.objectives(new MObiDE_Fitness(), false, 1, 2, 1), TestIndividuals.objectives(new MObiDE_Fitness(), false, 1, 1, 2)};
        ECJ_HV.assignHVolume(null, front);
        assertEquals(4, hypervolume(front[2]), 1e-12);

        // Both compare objective 1, where a has 9 and b has 4: with true a counts as less than b,
        // with false as greater, and no point is less than itself.
        assertTrue(new Comparator(1, true).lt(a, b));
        assertTrue(new Comparator(1, false).gt(a, b));
        assertFalse(new Comparator(0, false).lt(a, a));
    }

    @Test
    public void optimaListsAndTools()
    {
        assertEquals(40, PopulationGraphStat.getStdFunctionSerie("Vincent").getItemCount());
        assertEquals(18, PopulationGraphStat.getStdFunctionSerie("Shubert").getItemCount());

        // sqrtN(27, 3) is the cube root, 3; MyMath.pow(2, 2.5) returns exactly 8, not 2^2.5 of
        // about 5.66.
        assertEquals(3.0, MathUtil.sqrtN(27, 3), 1e-12);
        assertEquals(8.0, MyMath.pow(2, 2.5), 0);
        // getParamValue returns the text between the first and second '=', setParamValue replaces
        // the value after the key, and an empty value reads as 0.
        assertEquals("b", StringParamBase.getParamValue("a=b=c"));
        assertEquals("x=2", StringParamBase.setParamValue("x=1", 2));
        assertEquals(Integer.valueOf(0), StringParamBase.getParamIntValue("jobs="));
        // addParameter appends "-p" and the pair after the existing arguments.
        assertArrayEquals(new String[] {"a", "-p", "k=v"}, StringParamBase.addParameter(new String[] {"a"}, "k=v"));
    }
}
