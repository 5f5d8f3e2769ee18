package cec2013;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CEC'2013 niching suite, which no package registry serves (see README).
 * One benchmark function, to be maximised over its bounds.
 */
public abstract class Func
{
    private final List<ClosedInterval.Double> bounds = new ArrayList<ClosedInterval.Double>();

    /** lowers[d] and uppers[d] bound dimension d. */
    protected Func(double[] lowers, double[] uppers)
    {
        for (int d = 0; d < lowers.length; d++)
            bounds.add(new ClosedInterval.Double(lowers[d], uppers[d]));
    }

    public int getDimension()
    {
        return bounds.size();
    }

    public List<ClosedInterval.Double> getBounds()
    {
        return bounds;
    }

    /** The value of the function at x, which holds one coordinate per dimension. */
    public abstract double evaluate(double[] x);
}
