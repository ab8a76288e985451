/*
 * Stateless numeric helpers for series and EJML dense matrices: first differences, row
 * normalization, column centering and means, per-row statistics, evenly spaced grids and delay
 * embedding. divColSum, subColMean and the matrix variance overwrite their argument.
 */
package tools;

import com.google.common.primitives.Floats;

import java.util.Arrays;

import org.apache.commons.math3.stat.StatUtils;
import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class Math2 {

    private static double alphaFunction(double tau, double a) {
        if (tau <= 0) {
            return 0.0;
        } else {
            return a * a * tau * Math.exp(-a * tau);
        }
    }

    /**
     * Returns n - 1 forward differences, so [1,4,9] gives [3,5]; an empty array makes the size
     * negative and throws.
     */
    public static double[] diff(double[] a) {
        double[] b = new double[a.length - 1];
        for (int i = 0; i < a.length - 1; i++) {
            b[i] = a[i + 1] - a[i];
        }
        return b;
    }

    public static float[] diff(float[] a) {
        float[] b = new float[a.length - 1];
        for (int i = 0; i < a.length - 1; i++) {
            b[i] = a[i + 1] - a[i];
        }
        return b;
    }

    public static int[] diff(int[] a) {
        int[] b = new int[a.length - 1];
        for (int i = 0; i < a.length - 1; i++) {
            b[i] = a[i + 1] - a[i];
        }
        return b;
    }

    /**
     * Divides each row in place by its own sum so the row adds to one; a row summing to zero
     * yields NaN or infinite entries.
     */
    public static void divColSum(DenseMatrix64F D) {
        double sum = 0;
        for (int i = 0; i < D.numRows; i++) {
            sum = 0;
            for (int j = 0; j < D.numCols; j++) {
                sum += D.unsafe_get(i, j);
            }
            for (int j = 0; j < D.numCols; j++) {
                D.set(i, j, D.unsafe_get(i, j) / sum);
            }
        }
    }

    public static void subColMean(DenseMatrix64F x) {
        for (int i = 0; i < x.numCols; i++) {
            double mean = 0;
            for (int j = 0; j < x.numRows; j++) {
                mean += x.unsafe_get(j, i);
            }
            mean = mean / x.numRows;
            for (int j = 0; j < x.numRows; j++) {
                x.unsafe_set(j, i, x.unsafe_get(j, i) - mean);
            }
        }
    }

    public static DenseMatrix64F colMean(DenseMatrix64F x) {
        DenseMatrix64F Y = new DenseMatrix64F(1, x.numCols);
        for (int i = 0; i < x.numCols; i++) {
            double mean = 0;
            for (int j = 0; j < x.numRows; j++) {
                mean += x.unsafe_get(j, i);
            }
            mean = mean / x.numRows;
            Y.unsafe_set(0, i, mean);
        }
        return Y;
    }

    /**
     * Mean of each row; an empty row makes getAsDouble throw.
     */
    public static double[] mean(float[][] x) {
        return Arrays.asList(x).
                stream().
                mapToDouble((e) -> Floats.asList(e).stream().mapToDouble(f -> f).average().getAsDouble()).
                toArray();


    }

    /**
     * Population variance per column (divisor numRows); x is centered and squared in place, so the
     * caller's values are lost.
     */
    public static DenseMatrix64F variance(DenseMatrix64F x) {
        subColMean(x);
        CommonOps.elementMult(x, x);
        return colMean(x);
    }

    /**
     * StatUtils.variance uses the n - 1 divisor, unlike the matrix overload.
     */
    public static double[] variance(final double[][] x) {
        return Arrays.asList(x).stream().mapToDouble((e) ->
                StatUtils.variance(e)).toArray();
    }

    public static double[] linspace(double from, double to, int n) {
        double[] x = new double[n];
        // For n = 5 from 0 to 1, step is 0.25 and the values are 0, 0.25, 0.5, 0.75, 1.
        double step = (to - from) / (n - 1);
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            x[i] = from + sum;
            sum += step;
        }
        // The endpoints are set exactly because the summed steps can drift; with n = 1 the single
        // entry ends up as to.
        x[0] = from;
        x[x.length - 1] = to;

        return x;
    }

    /**
     * Values are from + k * step for k below n, built by a running sum with no end correction.
     */
    public static double[] range(final double from, final double step, final int n) {

        double[] y = new double[n];
        double sum = 0;
        for (int i = 0; i < y.length; i++) {
            y[i] = from + sum;
            sum += step;
        }
        return y;
    }

    /**
     * Row r holds x[r + offset], x[r + offset - tau], and so on back in time; x = [a,b,c,d] with
     * dim 2 and tau 1 gives [[b,a],[c,b],[d,c]].
     */
    public static double[][] embed(double[] x, int dim, int tau) {

        final int len = x.length;
        final int offset = tau * (dim - 1);
        final int[] Tau = new int[dim];
        for (int i = 0; i < dim; i++) {
            Tau[i] = tau * i;
        }

        double[][] y = new double[len - offset][dim];
        for (int i = offset; i < len; i++) {
            for (int j = 0; j < dim; j++) {
                y[i - offset][j] = x[i - Tau[j]];
            }
        }

        return y;
    }
    
    
    /**
     * Holds the same values as embed, transposed so that y[i][r] equals embed's [r][i]; each row
     * is one contiguous slice of x starting at offset - i * tau.
     */
    public static double[][] fastEmbed(double[] x, int dim, int tau) {

        final int offset = tau * (dim - 1);
        final int len = x.length - offset;

        double[][] y = new double[dim][len];
        for (int i = 0; i < dim; i++) {
            System.arraycopy(x, offset - (i * tau), y[i], 0, len);
        }

        return y;
    }
}
