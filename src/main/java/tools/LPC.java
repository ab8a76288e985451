package tools;

import java.util.Arrays;

/**
 * Linear prediction: autocorrelation, Levinson–Durbin recursion and line spectral pairs.
 */
public class LPC {

    private final int order;
    private final double[] coefficients;

    public LPC(int order) {
        this.order = order;
        this.coefficients = new double[order + 1];
    }

    /**
     * Fills R[0..maxOrder] with the autocorrelation of the count samples taken from start every
     * increment. Each lag is summed in double and then rounded.
     */
    public static void createAutoCorrelation(long[] R, double[] x, int count, int start, int increment,
            int maxOrder) {
        for (int lag = 0; lag <= maxOrder; lag++) {
            double sum = 0;
            for (int i = 0; i + lag < count; i++) {
                sum += x[start + i * increment] * x[start + (i + lag) * increment];
            }
            R[lag] = Math.round(sum);
        }
    }

    /**
     * Levinson–Durbin recursion from the autocorrelation R up to the LPC's order.
     */
    public static void calculate(LPC lpc, long[] R) {
        final double[] a = lpc.coefficients;
        Arrays.fill(a, 0);
        a[0] = 1;
        double error = R[0];
        for (int i = 1; i <= lpc.order; i++) {
            double acc = R[i];
            for (int j = 1; j < i; j++) {
                acc += a[j] * R[i - j];
            }
            final double k = -acc / error;
            final double[] previous = a.clone();
            for (int j = 1; j < i; j++) {
                a[j] = previous[j] + k * previous[i - j];
            }
            a[i] = k;
            error *= 1 - k * k;
        }
    }

    /**
     * The order+1 coefficients of the prediction-error filter A(z) = 1 + a1·z⁻¹ + … + ap·z⁻ᵖ.
     */
    public double[] getCoefficients() {
        return coefficients.clone();
    }

    /**
     * Fills freq with the order line spectral frequencies of A(z), in radians and ascending in
     * (0, π): the unit-circle roots of P(z) = A(z) + z^−(p+1)·A(1/z) and Q(z) = A(z) −
     * z^−(p+1)·A(1/z), searched on a grid of step delta in cos ω and refined by nb bisections.
     */
    public static double[] lpc2lsp(double[] a, int order, double[] freq, int nb, double delta) {
        final double[] p = new double[order + 2];
        final double[] q = new double[order + 2];
        for (int k = 0; k <= order; k++) {
            p[k] += a[k];
            q[k] += a[k];
            p[order + 1 - k] += a[k];
            q[order + 1 - k] -= a[k];
        }
        // Divides out the trivial roots at z = −1 and z = 1, leaving symmetric polynomials of even
        // degree.
        final double[] ps = order % 2 == 0 ? deflate(p, 1) : p;
        final double[] qs = order % 2 == 0 ? deflate(q, -1) : deflate(deflate(q, -1), 1);

        int found = 0;
        for (double[] c : new double[][]{ps, qs}) {
            double xhi = 1;
            double fhi = onUnitCircle(c, xhi);
            while (xhi > -1 && found < order) {
                final double xlo = Math.max(xhi - delta, -1);
                final double flo = onUnitCircle(c, xlo);
                if (fhi * flo < 0) {
                    double lo = xlo;
                    double hi = xhi;
                    for (int i = 0; i < nb; i++) {
                        final double mid = (lo + hi) / 2;
                        if (onUnitCircle(c, mid) * fhi > 0) {
                            hi = mid;
                        } else {
                            lo = mid;
                        }
                    }
                    freq[found++] = Math.acos((lo + hi) / 2);
                }
                xhi = xlo;
                fhi = flo;
            }
        }
        Arrays.sort(freq, 0, found);
        return freq;
    }

    /**
     * Divides c(z) by (1 + sign·z⁻¹).
     */
    private static double[] deflate(double[] c, double sign) {
        final double[] d = new double[c.length - 1];
        d[0] = c[0];
        for (int k = 1; k < d.length; k++) {
            d[k] = c[k] - sign * d[k - 1];
        }
        return d;
    }

    /**
     * Real value of the symmetric polynomial c of degree 2m at z = e^(jω), x = cos ω, with the
     * linear phase e^(−jmω) removed.
     */
    private static double onUnitCircle(double[] c, double x) {
        final int m = (c.length - 1) / 2;
        final double w = Math.acos(x);
        double sum = c[m];
        for (int k = 0; k < m; k++) {
            sum += 2 * c[k] * Math.cos((m - k) * w);
        }
        return sum;
    }
}
