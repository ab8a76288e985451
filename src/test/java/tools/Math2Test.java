/*
 * Tests Math2 helpers against hand-worked values. It covers differencing for three element types,
 * row and column statistics on EJML matrices and jagged arrays, evenly spaced sequences, and delay
 * embedding in both row and column layout.
 */
package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.ejml.data.DenseMatrix64F;
import org.junit.Test;

public class Math2Test {

    @Test
    public void diffOfEachType() {
        assertArrayEquals(new double[]{2, -3.5}, Math2.diff(new double[]{1, 3, -0.5}), 0);
        assertArrayEquals(new float[]{2, -3.5f}, Math2.diff(new float[]{1, 3, -0.5f}), 0);
        assertArrayEquals(new int[]{2, -4}, Math2.diff(new int[]{1, 3, -1}));
    }

    @Test
    public void rowAndColumnStatistics() {
        final DenseMatrix64F D = new DenseMatrix64F(new double[][]{{1, 3}, {2, 2}, {0, 5}});
        Math2.divColSum(D);
        // The expected values are each row divided by its own sum: 1 + 3 = 4 gives 0.25 and 0.75,
        // and 0 + 5 gives 0 and 1.
        assertArrayEquals(new double[]{0.25, 0.75, 0.5, 0.5, 0, 1}, D.data, 1e-12);

        final DenseMatrix64F x = new DenseMatrix64F(new double[][]{{1, 10}, {2, 20}, {6, 0}});
        // The column means are (1 + 2 + 6)/3 = 3 and (10 + 20 + 0)/3 = 10.
        assertArrayEquals(new double[]{3, 10}, Math2.colMean(x).data, 1e-12);
        Math2.subColMean(x);
        assertArrayEquals(new double[]{-2, 0, -1, 10, 3, -10}, x.data, 1e-12);

        // 1, 2, 6 has squared deviations 4, 1, 9: 14/3 over rows, 14/2 over n − 1.
        final DenseMatrix64F v = new DenseMatrix64F(new double[][]{{1}, {2}, {6}});
        assertArrayEquals(new double[]{14 / 3.0}, Math2.variance(v).data, 1e-12);
        // The array overload works per row, and {4, 4} has no spread.
        assertArrayEquals(new double[]{7, 0}, Math2.variance(new double[][]{{1, 2, 6}, {4, 4}}), 1e-12);
        assertArrayEquals(new double[]{3, 1.5}, Math2.mean(new float[][]{{1, 2, 6}, {1, 2}}), 1e-12);
    }

    @Test
    public void linspaceAndRange() {
        assertArrayEquals(new double[]{0, 0.25, 0.5, 0.75, 1}, Math2.linspace(0, 1, 5), 1e-12);
        final double[] y = Math2.linspace(0.1, 0.7, 7);
        assertEquals(0.1, y[0], 0);
        assertEquals(0.7, y[6], 0);
        // Start 2, step −0.5, four values.
        assertArrayEquals(new double[]{2, 1.5, 1, 0.5}, Math2.range(2, -0.5, 4), 1e-12);
    }

    @Test
    public void embedAndFastEmbed() {
        final double[] x = {0, 1, 2, 3, 4, 5, 6};
        final double[][] rows = {{4, 2, 0}, {5, 3, 1}, {6, 4, 2}};
        // With dim 3 and lag 2 there are 7 − 2·2 = 3 windows; row r holds x[r + 4], x[r + 2],
        // x[r], newest first.
        final double[][] embedded = Math2.embed(x, 3, 2);
        final double[][] fast = Math2.fastEmbed(x, 3, 2);
        for (int r = 0; r < rows.length; r++) {
            assertArrayEquals(rows[r], embedded[r], 0);
            for (int j = 0; j < 3; j++) {
                // fastEmbed holds the same windows transposed, one column per window.
                assertEquals(rows[r][j], fast[j][r], 0);
            }
        }
    }
}
