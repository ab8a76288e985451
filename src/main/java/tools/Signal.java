/*
 * Filters, resamples and reduces signals. IIR coefficients come from the jdsp designer and are run
 * sample by sample through IirFilter. filtfilt runs a mean-removed forward pass and then a
 * reversed pass, each after a warm-up. resample upsamples with a cubic spline, then decimate
 * lowpass filters and keeps every r-th sample. Most methods change their input array or matrix in
 * place.
 */
package tools;

import biz.source_code.dsp.filter.IirFilter;
import biz.source_code.dsp.filter.IirFilterCoefficients;

import com.google.common.math.DoubleMath;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;
import org.ejml.data.DenseMatrix64F;
import org.ejml.factory.DecompositionFactory;
import org.ejml.interfaces.decomposition.SingularValueDecomposition;
import org.ejml.ops.CommonOps;
import org.ejml.ops.SingularOps;
import org.jdsp.iirfilterdesigner.IIRDesigner;
import org.jdsp.iirfilterdesigner.exceptions.BadFilterParametersException;
import org.jdsp.iirfilterdesigner.model.ApproximationFunctionType;
import org.jdsp.iirfilterdesigner.model.FilterCoefficients;
import org.jdsp.iirfilterdesigner.model.FilterType;

public class Signal {

    /**
     * Filters x in place. Chebyshev II design with 1 dB passband ripple and 40 dB stopband
     * attenuation. If the design throws, it is rethrown as IllegalArgumentException.
     */
    public static void lowpass(double[] x, double fpass, double fstop, double fs) {
        FilterCoefficients coefficients = null;
        try {
            coefficients = IIRDesigner.designDigitalFilter(ApproximationFunctionType.CHEBYSHEV2,
                    FilterType.LOWPASS,
                    new double[]{fpass}, //x-hz passband edge
                    new double[]{fstop}, //x-hz stopband edge
                    1,
                    40, //40 dB stopband attenuation
                    fs);

        } catch (BadFilterParametersException ex) {
            throw new IllegalArgumentException(ex);
        }
        // filtfilt removes the mean and runs forward then backward, so x ends with zero phase
        // shift and without its mean.
        filtfilt(x, coefficients);
    }

    /**
     * The stopband edge comes before the passband edge here. This is a Butterworth design with 1
     * dB passband ripple and 20 dB stopband attenuation, and design failures become
     * IllegalArgumentException.
     */
    public static void highpass(double[] x, double fstop, double fpass, double fs) {

        FilterCoefficients coefficients = null;
        try {
            coefficients = IIRDesigner.designDigitalFilter(ApproximationFunctionType.BUTTERWORTH,
                    FilterType.HIGHPASS,
                    new double[]{fpass}, //x-hz passband start
                    new double[]{fstop}, //x-hz stopband edge
                    1,
                    20, //20 dB stopband attenuation
                    fs);

        } catch (BadFilterParametersException ex) {
            throw new IllegalArgumentException(ex);
        }
        filtfilt(x, coefficients);
    }

    public static void filter(double[] x, FilterCoefficients coefficients) {

        final IirFilterCoefficients iirCoeffs = new IirFilterCoefficients();
        iirCoeffs.a = coefficients.getACoefficients();
        iirCoeffs.b = coefficients.getBCoefficients();

        final IirFilter iirFilter = new IirFilter(iirCoeffs);


        // Primes the filter state with x[a.length] down to x[1], a reversed copy of the start,
        // discarding the outputs; x must be longer than a.
        for (int i = 0; i < iirCoeffs.a.length; i++) {
            iirFilter.step(x[iirCoeffs.a.length  - i]);
        }

        for (int i = 0; i < x.length; i++) {
            x[i] = iirFilter.step(x[i]);
        }


    }

    public static void filtfilt(double[] x, FilterCoefficients coefficients) {

        final IirFilterCoefficients iirCoeffs = new IirFilterCoefficients();
        iirCoeffs.a = coefficients.getACoefficients();
        iirCoeffs.b = coefficients.getBCoefficients();

        IirFilter iirFilter = new IirFilter(iirCoeffs);
        // The mean is subtracted from every sample in the forward pass and never added back.
        final double mean = DoubleMath.mean(x);
        final int init = 100;
        
        // The warm-up feeds x[100] down to x[1] with outputs discarded, so x needs more than 100
        // samples.
        for (int i = 0; i < init; i++) {
            iirFilter.step(x[init - i] - mean);
        }

        for (int i = 0; i < x.length; i++) {
            x[i] = iirFilter.step(x[i] - mean);
        }


        // backward pass
        iirFilter = new IirFilter(iirCoeffs);
        // The second filter is warmed with the last 100 forward outputs in time order, ending at
        // x[length - 1], where the reversed pass starts.
        int len = x.length - init;

        for (int i = 0; i < init; i++) {
            iirFilter.step(x[len + i]);
        }

        for (int i = 1; i < x.length + 1; i++) {
            len = x.length - i;
            x[len] = iirFilter.step(x[len]);
        }
    }

    public static DenseMatrix64F pca(DenseMatrix64F Y, int numComponents) {

        // Centers the caller's Y in place before decomposing.
        Math2.subColMean(Y);


        SingularValueDecomposition<DenseMatrix64F> svd = DecompositionFactory.svd(Y.numRows, Y.numCols, false, true, false);
        if (!svd.decompose(Y)) {
            throw new RuntimeException("SVD failed");
        }

        // getV with transpose true returns the right singular vectors as rows.
        final DenseMatrix64F V = svd.getV(null, true);
        final DenseMatrix64F W = svd.getW(null);

        // singular values are in an arbitrary order initially
        SingularOps.descendingOrder(null, false, W, V, true);

        // Keeping the data while reshaping to numComponents rows keeps the leading components; W
        // is only resized to receive the result.
        V.reshape(numComponents, Y.numCols, true);
        W.reshape(Y.numRows, numComponents, false);

        // W = Y V^T holds the numRows by numComponents scores of each centered row on the leading
        // components.
        CommonOps.multTransB(Y, V, W);

        return W;
    }

    public static double[] lineSpectralPairs(double[] x, int p) {

        LPC lpcExtraction = new LPC(p);

        long[] R = new long[p + 1];
        LPC.createAutoCorrelation(R, x, x.length, 0, 1, p);

        LPC.calculate(lpcExtraction, R);
        double[] LPCcoefficients = lpcExtraction.getCoefficients();

        double[] LSPcoefficients = new double[LPCcoefficients.length - 1];
        LSPcoefficients = LPC.lpc2lsp(LPCcoefficients, p, LSPcoefficients, 4, 0.02);

        return LSPcoefficients;
    }

    public static double[] decimate(final double[] x, final int r, final int fs) {

        // The edges are 0.8 and 1.1 times the new Nyquist, so fs 200 and r 2 give 40 Hz and 55 Hz;
        // x itself is filtered in place.
        lowpass(x, 0.8 * (fs / 2.0) / r, 1.1 * (fs / 2.0) / r, fs);
        final double[] y = new double[x.length / r];
        for (int i = 0; i < y.length; i++) {
            y[i] = x[i * r];
        }
        return y;
    }

    public static double[] upsample(final double[] y, final double r) {
        
        final SplineInterpolator interpolator = new SplineInterpolator();
        double[] x = new double[y.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
        }
        final PolynomialSplineFunction fun = interpolator.interpolate(x, y);
        // The output length is floor(length * r), and sample k is the spline value at k / r input
        // samples.
        final double[] z = new double[(int) Math.floor(y.length * r)];
        // x is R [0,len(y))

        final double[] u = Math2.range(0, 1 / r, z.length);
        for (int i = 0; i < z.length - 2; i++) {
            z[i] = fun.value(u[i]);
        }
        // The last two outputs copy the final input sample instead of a spline value.
        z[z.length - 2] = y[y.length - 1];
        z[z.length - 1] = y[y.length - 1];

        return z;
    }

    public static double[] resample(final double[] x, final int fs) {
        
        // Picks the smallest integer factor with 100 * factor at least fs. fs 256 gives factor 3
        // and scale 300/256 = 1.171875, so upsample raises the rate to 300 and decimate by 3
        // brings it to 100, filtering at 40 and 55 Hz.
        final int factor = (int) Math.ceil(fs / 100.0);
        final double scale = factor / (fs / 100.0);
        final double[] y = upsample(x, scale);
        return decimate(y, factor, 100 * factor);

    }
}
