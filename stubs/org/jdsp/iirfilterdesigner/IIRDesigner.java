// Stand-in for the IIR filter designer of a library that Maven Central does not serve: only the
// method that tools.Signal calls. It picks the order and hands the design on to iirj.
package org.jdsp.iirfilterdesigner;

import org.apache.commons.math3.util.FastMath;
import org.jdsp.iirfilterdesigner.exceptions.BadFilterParametersException;
import org.jdsp.iirfilterdesigner.model.ApproximationFunctionType;
import org.jdsp.iirfilterdesigner.model.FilterCoefficients;
import org.jdsp.iirfilterdesigner.model.FilterType;

import uk.me.berndporr.iirj.Biquad;
import uk.me.berndporr.iirj.Butterworth;
import uk.me.berndporr.iirj.Cascade;
import uk.me.berndporr.iirj.ChebyshevII;

public class IIRDesigner {

    /**
     * Designs the lowest-order lowpass or highpass filter that loses at most passbandRipple dB at
     * the first passband edge and at least stopbandAttenuation dB at the first stopband edge.
     * Edges are in Hz and must lie in (0, fs/2), the passband below the stopband for a lowpass and
     * above it for a highpass.
     */
    public static FilterCoefficients designDigitalFilter(ApproximationFunctionType approximation,
            FilterType type, double[] passbandEdges, double[] stopbandEdges, double passbandRipple,
            double stopbandAttenuation, double fs) throws BadFilterParametersException {

        final double fpass = passbandEdges[0];
        final double fstop = stopbandEdges[0];
        final boolean lowpass = type == FilterType.LOWPASS;
        if (fpass <= 0 || fstop <= 0 || fpass >= fs / 2 || fstop >= fs / 2 || (fpass < fstop) != lowpass) {
            throw new BadFilterParametersException("Passband edge " + fpass + " Hz and stopband edge "
                    + fstop + " Hz do not fit a " + type + " filter at " + fs + " Hz");
        }

        // Analog edges prewarped for the bilinear transform; ratio > 1 is the transition width.
        final double wpass = Math.tan(Math.PI * fpass / fs);
        final double wstop = Math.tan(Math.PI * fstop / fs);
        final double ratio = lowpass ? wstop / wpass : wpass / wstop;
        final double ripple = Math.pow(10, passbandRipple / 10) - 1;
        final double d = Math.sqrt((Math.pow(10, stopbandAttenuation / 10) - 1) / ripple);

        final Cascade cascade;
        if (approximation == ApproximationFunctionType.BUTTERWORTH) {
            final int order = (int) Math.ceil(Math.log(d) / Math.log(ratio));
            // Cutoff where the response has lost exactly passbandRipple dB at the passband edge.
            final double scale = Math.pow(ripple, 1.0 / (2 * order));
            final double fc = fs / Math.PI * Math.atan(lowpass ? wpass / scale : wpass * scale);
            final Butterworth butterworth = new Butterworth();
            if (lowpass) {
                butterworth.lowPass(order, fs, fc);
            } else {
                butterworth.highPass(order, fs, fc);
            }
            cascade = butterworth;
        } else {
            final int order = (int) Math.ceil(FastMath.acosh(d) / FastMath.acosh(ratio));
            // iirj's Chebyshev II cutoff is the stopband edge.
            final ChebyshevII chebyshev = new ChebyshevII();
            if (lowpass) {
                chebyshev.lowPass(order, fs, fstop, stopbandAttenuation);
            } else {
                chebyshev.highPass(order, fs, fstop, stopbandAttenuation);
            }
            cascade = chebyshev;
        }

        // Multiplies the biquad cascade into one numerator and one denominator.
        double[] b = {1};
        double[] a = {1};
        for (int i = 0; i < cascade.getNumBiquads(); i++) {
            final Biquad biquad = cascade.getBiquad(i);
            b = multiply(b, new double[]{biquad.getB0(), biquad.getB1(), biquad.getB2()});
            a = multiply(a, new double[]{biquad.getA0(), biquad.getA1(), biquad.getA2()});
        }
        final double a0 = a[0];
        for (int i = 0; i < a.length; i++) {
            a[i] /= a0;
            b[i] /= a0;
        }
        return new FilterCoefficients(b, a);
    }

    private static double[] multiply(double[] p, double[] q) {
        final double[] r = new double[p.length + q.length - 1];
        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < q.length; j++) {
                r[i + j] += p[i] * q[j];
            }
        }
        return r;
    }
}
