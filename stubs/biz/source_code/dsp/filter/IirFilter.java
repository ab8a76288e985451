// Stand-in for the IIR filter of a DSP library that Maven Central does not serve: only the
// members that tools.Signal calls.
package biz.source_code.dsp.filter;

/**
 * Direct-form IIR filter that keeps its own input and output history between steps.
 */
public class IirFilter {

    private final double[] a;
    private final double[] b;
    private final double[] inputs;
    private final double[] outputs;

    public IirFilter(IirFilterCoefficients coefficients) {
        a = coefficients.a;
        b = coefficients.b;
        inputs = new double[b.length];
        outputs = new double[a.length];
    }

    /**
     * Filters one sample: y[n] = Σ b[k]·x[n−k] − Σ(k≥1) a[k]·y[n−k].
     */
    public double step(double x) {
        System.arraycopy(inputs, 0, inputs, 1, inputs.length - 1);
        inputs[0] = x;
        double y = 0;
        for (int k = 0; k < b.length; k++) {
            y += b[k] * inputs[k];
        }
        for (int k = 1; k < a.length; k++) {
            y -= a[k] * outputs[k - 1];
        }
        System.arraycopy(outputs, 0, outputs, 1, outputs.length - 1);
        outputs[0] = y;
        return y;
    }
}
