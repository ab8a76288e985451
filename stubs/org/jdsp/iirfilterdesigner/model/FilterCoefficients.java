// Stand-in for the filter designer's result in a library that Maven Central does not serve:
// only the members that tools.Signal calls.
package org.jdsp.iirfilterdesigner.model;

/**
 * Numerator b and denominator a of a digital filter, with a[0] = 1.
 */
public class FilterCoefficients {

    private final double[] b;
    private final double[] a;

    public FilterCoefficients(double[] b, double[] a) {
        this.b = b;
        this.a = a;
    }

    public double[] getACoefficients() {
        return a;
    }

    public double[] getBCoefficients() {
        return b;
    }
}
