package cec2013;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the CEC'2013 niching benchmark suite, which no package registry serves (see
 * README). It holds the ten analytic functions F1 to F10, all maximised, with the suite's bounds,
 * global optimum values, niche radii (rho) and evaluation budgets (MaxFEs). The composition
 * functions F11 to F20 need the suite's data files and are left out. Static lookups take the
 * 1-based function number; getFunctions() is 0-based (index 0 is F1).
 */
public class CEC2013
{
    private static final double[] GOPTIMA = {200.0, 1.0, 1.0, 200.0, 1.031628453489877,
            186.7309088310239, 1.0, 2709.093505572820, 1.0, -2.0};
    private static final double[] RHO = {0.01, 0.01, 0.01, 0.01, 0.5, 0.5, 0.2, 0.5, 0.2, 0.01};
    private static final int[] MAXFES = {50000, 50000, 50000, 50000, 50000, 200000, 200000, 400000,
            400000, 200000};

    private final List<Func> functions = Arrays.asList(new FiveUnevenPeakTrap(), new EqualMaxima(),
            new UnevenDecreasingMaxima(), new Himmelblau(), new SixHumpCamelBack(), new Shubert(2),
            new Vincent(2), new Shubert(3), new Vincent(3), new ModifiedRastrigin());

    public List<Func> getFunctions()
    {
        return functions;
    }

    public static double getFitnessGoptima(int n)
    {
        return GOPTIMA[n - 1];
    }

    public static double getRho(int n)
    {
        return RHO[n - 1];
    }

    public static int getMaxfes(int n)
    {
        return MAXFES[n - 1];
    }

    /**
     * Takes the points best first; a point becomes a seed when no seed lies within rho of it.
     * Fills seeds and returns how many of them lie within accuracy of the global optimum value.
     */
    public static int howManyGlobalOptimaInPopulation(ArrayList<ArrayList<Double>> pop,
            ArrayList<ArrayList<Double>> seeds, int n, double accuracy, double rho)
    {
        final Func f = new CEC2013().getFunctions().get(n - 1);
        final List<double[]> points = new ArrayList<double[]>();
        for (ArrayList<Double> p : pop)
        {
            double[] x = new double[p.size()];
            for (int d = 0; d < x.length; d++)
                x[d] = p.get(d);
            points.add(x);
        }
        final double[] values = new double[points.size()];
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < values.length; i++)
        {
            values[i] = f.evaluate(points.get(i));
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>()
        {
            public int compare(Integer a, Integer b)
            {
                return Double.compare(values[b], values[a]);
            }
        });

        seeds.clear();
        List<double[]> seedPoints = new ArrayList<double[]>();
        int found = 0;
        for (int i : order)
        {
            double[] x = points.get(i);
            boolean isSeed = true;
            for (double[] s : seedPoints)
                if (distance(x, s) <= rho)
                {
                    isSeed = false;
                    break;
                }
            if (isSeed)
            {
                seedPoints.add(x);
                seeds.add(pop.get(i));
                if (Math.abs(values[i] - getFitnessGoptima(n)) <= accuracy)
                    found++;
            }
        }
        return found;
    }

    private static double distance(double[] a, double[] b)
    {
        double sum = 0;
        for (int d = 0; d < a.length; d++)
            sum += (a[d] - b[d]) * (a[d] - b[d]);
        return Math.sqrt(sum);
    }

    private static double[] filled(int dimension, double value)
    {
        double[] v = new double[dimension];
        Arrays.fill(v, value);
        return v;
    }

    /** F1, 1-D on [0, 30]: two global peaks of 200 at both ends. */
    public static class FiveUnevenPeakTrap extends Func
    {
        public FiveUnevenPeakTrap() { super(new double[] {0}, new double[] {30}); }

        public double evaluate(double[] x)
        {
            double v = x[0];
            if (v < 2.5) return 80 * (2.5 - v);
            if (v < 5.0) return 64 * (v - 2.5);
            if (v < 7.5) return 64 * (7.5 - v);
            if (v < 12.5) return 28 * (v - 7.5);
            if (v < 17.5) return 28 * (17.5 - v);
            if (v < 22.5) return 32 * (v - 17.5);
            if (v < 27.5) return 32 * (27.5 - v);
            return 80 * (v - 27.5);
        }
    }

    /** F2, 1-D on [0, 1]: sin^6(5 pi x), five equal peaks of 1. */
    public static class EqualMaxima extends Func
    {
        public EqualMaxima() { super(new double[] {0}, new double[] {1}); }

        public double evaluate(double[] x)
        {
            return Math.pow(Math.sin(5 * Math.PI * x[0]), 6);
        }
    }

    /** F3, 1-D on [0, 1]: decreasing peaks, one global of 1 near x = 0.08. */
    public static class UnevenDecreasingMaxima extends Func
    {
        public UnevenDecreasingMaxima() { super(new double[] {0}, new double[] {1}); }

        public double evaluate(double[] x)
        {
            double t = (x[0] - 0.08) / 0.854;
            return Math.exp(-2 * Math.log(2) * t * t)
                    * Math.pow(Math.sin(5 * Math.PI * (Math.pow(x[0], 0.75) - 0.05)), 6);
        }
    }

    /** F4, 2-D on [-6, 6]^2: 200 - (x^2 + y - 11)^2 - (x + y^2 - 7)^2, four peaks of 200. */
    public static class Himmelblau extends Func
    {
        public Himmelblau() { super(filled(2, -6), filled(2, 6)); }

        public double evaluate(double[] x)
        {
            double a = x[0] * x[0] + x[1] - 11;
            double b = x[0] + x[1] * x[1] - 7;
            return 200 - a * a - b * b;
        }
    }

    /** F5, 2-D on [-1.9, 1.9] x [-1.1, 1.1]: the negated six-hump camel back, two peaks. */
    public static class SixHumpCamelBack extends Func
    {
        public SixHumpCamelBack() { super(new double[] {-1.9, -1.1}, new double[] {1.9, 1.1}); }

        public double evaluate(double[] x)
        {
            double x2 = x[0] * x[0];
            double y2 = x[1] * x[1];
            return -((4 - 2.1 * x2 + x2 * x2 / 3) * x2 + x[0] * x[1] + (4 * y2 - 4) * y2);
        }
    }

    /** F6 (2-D) and F8 (3-D) on [-10, 10]^D: minus the product of sum j cos((j+1) x + j). */
    public static class Shubert extends Func
    {
        public Shubert(int dimension) { super(filled(dimension, -10), filled(dimension, 10)); }

        public double evaluate(double[] x)
        {
            double product = 1;
            for (double xi : x)
            {
                double sum = 0;
                for (int j = 1; j <= 5; j++)
                    sum += j * Math.cos((j + 1) * xi + j);
                product *= sum;
            }
            return -product;
        }
    }

    /** F7 (2-D) and F9 (3-D) on [0.25, 10]^D: the mean of sin(10 ln x). */
    public static class Vincent extends Func
    {
        public Vincent(int dimension) { super(filled(dimension, 0.25), filled(dimension, 10)); }

        public double evaluate(double[] x)
        {
            double sum = 0;
            for (double xi : x)
                sum += Math.sin(10 * Math.log(xi));
            return sum / x.length;
        }
    }

    /** F10, 2-D on [0, 1]^2: minus the sum of 10 + 9 cos(2 pi k x) with k = (3, 4), 12 peaks. */
    public static class ModifiedRastrigin extends Func
    {
        private static final double[] K = {3, 4};

        public ModifiedRastrigin() { super(filled(2, 0), filled(2, 1)); }

        public double evaluate(double[] x)
        {
            double sum = 0;
            for (int d = 0; d < x.length; d++)
                sum += 10 + 9 * Math.cos(2 * Math.PI * K[d] * x[d]);
            return -sum;
        }
    }
}
