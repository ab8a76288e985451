/*
 * Checks Entropies on small series whose ordinal patterns can be counted by hand, on random and
 * constant signals for the wavelet bands, and on the text that main prints. The pentropy and
 * wpentropy tests share SERIES, so their expectations differ only through the window variances.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class EntropiesTest {

    /** Windows of 1, 3, 2, 4, 6, 5 with dim 3: patterns A, B, C, A with variances 1, 1, 4, 1. */
    private static final double[] SERIES = {1, 3, 2, 4, 6, 5};

    @Test
    public void mainPrintsSixBandEntropiesAndElapsedTime() {
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failure in main cannot
        // leave later tests printing into the buffer.
        System.setOut(new PrintStream(out));
        try {
            Entropies.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        final String[] lines = out.toString().trim().split("\\R");
        final String[] values = lines[0].replaceAll("[\\[\\]]", "").split(",");
        assertEquals(6, values.length);
        for (String value : values) {
            final double entropy = Double.parseDouble(value.trim());
            // Three-sample windows have 3! = 6 orderings, so an entropy in natural log cannot
            // exceed ln 6.
            assertTrue(entropy > 0 && entropy <= Math.log(6));
        }
        assertTrue(lines[1].startsWith("Elapsed time: "));
    }

    @Test
    public void pentropyIsShannonEntropyOfPatternFrequencies() {
        // A rising series yields a single pattern, hence zero entropy.
        assertEquals(0.0, Entropies.pentropy(new double[]{1, 2, 3, 4, 5, 6, 7}, 3, 1), 1e-12);
        assertEquals(-(0.5 * Math.log(0.5) + 0.5 * Math.log(0.25)), Entropies.pentropy(SERIES, 3, 1), 1e-12);
    }

    @Test
    public void wpentropyWeighsPatternsByVarianceAndSkipsTies() {
        // Pattern weights are summed variances: A gets 1 + 1 = 2, B gets 1 and C gets 4, out of 7.
        final double expected = -(2 / 7.0 * Math.log(2 / 7.0) + 1 / 7.0 * Math.log(1 / 7.0)
                + 4 / 7.0 * Math.log(4 / 7.0));
        assertEquals(0.0, Entropies.wpentropy(new double[]{1, 2, 3, 4, 5, 6, 7}, 3, 1), 1e-12);
        assertEquals(expected, Entropies.wpentropy(SERIES, 3, 1), 1e-12);
        // The appended 5 adds the window 6, 5, 5, which has a tie; the result staying the same
        // shows that tied windows are left out.
        assertEquals(expected, Entropies.wpentropy(new double[]{1, 3, 2, 4, 6, 5, 5}, 3, 1), 1e-12);
    }

    @Test
    public void wavedecompositionGivesSixDetailBands() {
        final Random random = new Random(3);
        final double[][] rows = new double[3][3000];
        for (double[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                row[i] = random.nextGaussian();
            }
        }
        final List<List<Double>> bands = Entropies.wavedecomposition(rows[0]);
        assertEquals(6, bands.size());
        for (int i = 0; i < 6; i++) {
            // 3000 samples give detail bands of 64, 128, …, 2048 values.
            assertEquals(64 << i, bands.get(i).size());
        }

        final double[] constant = new double[4096];
        Arrays.fill(constant, 4);
        for (List<Double> band : Entropies.wavedecomposition(constant)) {
            for (double value : band) {
                // A constant signal has no detail, so every coefficient must be near zero.
                assertEquals(0.0, value, 1e-4);
            }
        }

        final double[][] perRow = Entropies.wavewpentropy(rows, 3, 1);
        assertEquals(rows.length, perRow.length);
        for (int i = 0; i < rows.length; i++) {
            // The matrix overload must match the single-row overload exactly, row by row.
            assertTrue(Arrays.equals(Entropies.wavewpentropy(rows[i], 3, 1), perRow[i]));
        }
    }
}
