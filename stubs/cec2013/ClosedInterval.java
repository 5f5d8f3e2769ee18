package cec2013;

/**
 * Stand-in for the CEC'2013 niching suite, which no package registry serves (see README).
 * A closed interval [lower, upper] of the search space, one per dimension.
 */
public abstract class ClosedInterval
{
    public static class Double extends ClosedInterval
    {
        public final double lower;
        public final double upper;

        public Double(double lower, double upper)
        {
            this.lower = lower;
            this.upper = upper;
        }
    }
}
