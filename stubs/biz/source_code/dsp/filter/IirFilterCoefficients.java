// Stand-in for the IIR filter coefficients of a DSP library that Maven Central does not serve:
// only the fields that tools.Signal uses.
package biz.source_code.dsp.filter;

/**
 * Coefficients of y[n] = Σ b[k]·x[n−k] − Σ(k≥1) a[k]·y[n−k], with a[0] = 1.
 */
public class IirFilterCoefficients {

    public double[] a;
    public double[] b;
}
