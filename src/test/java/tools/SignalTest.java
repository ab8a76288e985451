/*
 * Tests Signal on synthetic tones of known amplitude, measuring each result by correlation with
 * the tone. The lowpass and highpass filters must split 5 Hz from 30 Hz without shifting phase,
 * and filter must run a single causal pass. Rate changes must keep lengths and shapes, PCA must
 * find one line of spread, and line spectral pairs must bracket each tone.
 */
package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.math.DoubleMath;

import java.util.Random;

import org.ejml.data.DenseMatrix64F;
import org.jdsp.iirfilterdesigner.exceptions.BadFilterParametersException;
import org.jdsp.iirfilterdesigner.model.FilterCoefficients;
import org.junit.Test;

public class SignalTest {

    /** An offset of 3 plus 5 Hz and 30 Hz sines of amplitude 1 at 100 Hz. */
    private static double[] twoTones() {
        final double[] x = new double[1000];
        for (int i = 0; i < x.length; i++) {
            x[i] = 3 + Math.sin(2 * Math.PI * 5 * i / 100) + Math.sin(2 * Math.PI * 30 * i / 100);
        }
        return x;
    }

    /** Amplitude and phase of the tone f in x[200..800), at fs. */
    private static double[] tone(double[] x, double f, double fs) {
        double re = 0;
        double im = 0;
        // Only samples 200 to 799 are used, away from the ends where filter transients sit; a sine
        // of amplitude A sums to about A·600/2, hence the division by 300.
        for (int i = 200; i < 800; i++) {
            re += x[i] * Math.cos(2 * Math.PI * f * i / fs);
            im += x[i] * Math.sin(2 * Math.PI * f * i / fs);
        }
        // atan2(re, im) is 0 for a sine at its original phase, so a delayed output gives a nonzero
        // angle.
        return new double[]{Math.hypot(re, im) / 300, Math.atan2(re, im)};
    }

    @Test
    public void lowpassAndHighpassSeparateTwoTonesWithoutPhaseShift() {
        final double[] low = twoTones();
        Signal.lowpass(low, 10, 15, 100);
        assertEquals(1, tone(low, 5, 100)[0], 0.1);
        assertEquals(0, tone(low, 5, 100)[1], 1e-3);
        assertTrue(tone(low, 30, 100)[0] < 0.01);
        // The test expects the mean near zero, so the offset of 3 must be gone too.
        assertEquals(0, DoubleMath.mean(low), 1e-3);

        final double[] high = twoTones();
        Signal.highpass(high, 10, 15, 100);
        assertEquals(1, tone(high, 30, 100)[0], 0.1);
        assertEquals(0, tone(high, 30, 100)[1], 1e-3);
        assertTrue(tone(high, 5, 100)[0] < 0.01);

        try {
            // The passband edge lies above the stopband edge for a lowpass, so the designer's
            // BadFilterParametersException must arrive as the cause.
            Signal.lowpass(twoTones(), 15, 10, 100);
            fail("edges in the wrong order");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof BadFilterParametersException);
        }
    }

    @Test
    public void filterRunsOneForwardPass() {
        final double[] x = {1, 0, 0, 0};
        Signal.filter(x, new FilterCoefficients(new double[]{1}, new double[]{1, -0.5}));
        // y[n] = x[n] + 0.5·y[n − 1] turns the impulse into halving terms; a second, backward pass
        // would change them.
        assertArrayEquals(new double[]{1, 0.5, 0.25, 0.125}, x, 1e-12);
    }

    @Test
    public void decimateUpsampleAndResample() {
        final double[] x = twoTones();
        final double[] decimated = Signal.decimate(x, 3, 100);
        assertEquals(333, decimated.length);
        // 1000/3 rounds down to 333, and output sample 100 is input sample 300 unchanged.
        assertEquals(x[300], decimated[100], 0);

        // The spline through points on a line is the line itself.
        final double[] up = Signal.upsample(new double[]{1, 3, 5, 7, 9}, 2.5);
        assertEquals(12, up.length);
        for (int i = 0; i < 10; i++) {
            // Output sample i sits at input position i/2.5, so up[10] reaches the last input, and
            // up[11] lies past it and stays at 9.
            assertEquals(1 + 2 * i / 2.5, up[i], 1e-12);
        }
        assertEquals(9, up[10], 0);
        assertEquals(9, up[11], 0);

        final double[] slow = new double[2500];
        for (int i = 0; i < slow.length; i++) {
            slow[i] = Math.sin(2 * Math.PI * 5 * i / 250);
        }
        final double[] resampled = Signal.resample(slow, 250);
        assertEquals(1000, resampled.length);
        assertEquals(1, tone(resampled, 5, 100)[0], 0.01);
    }

    @Test
    public void pcaPutsTheSpreadInTheFirstComponent() {
        final double[] t = {-2, 0, 1, 5};
        final DenseMatrix64F Y = new DenseMatrix64F(4, 2);
        for (int i = 0; i < t.length; i++) {
            Y.set(i, 0, 10 + t[i]);
            Y.set(i, 1, -3 + 2 * t[i]);
        }
        final DenseMatrix64F W = Signal.pca(Y, 2);
        assertEquals(4, W.numRows);
        assertEquals(2, W.numCols);
        for (int i = 0; i < t.length; i++) {
            // Both columns follow t along the direction (1, 2). With t's mean of 1 removed, each
            // row projects to √5·(t − 1) up to the component's sign, and nothing is left for the
            // second component.
            assertEquals(Math.sqrt(5) * Math.abs(t[i] - 1), Math.abs(W.get(i, 0)), 1e-9);
            assertEquals(0, W.get(i, 1), 1e-9);
        }
    }

    @Test
    public void lineSpectralPairsBracketEachTone() {
        final Random random = new Random(0);
        final double[] x = new double[4000];
        for (int i = 0; i < x.length; i++) {
            x[i] = 1000 * Math.sin(2 * Math.PI * 10 * i / 100) + 1000 * Math.sin(2 * Math.PI * 30 * i / 100)
                    + 500 * random.nextGaussian();
        }
        final double[] lsp = Signal.lineSpectralPairs(x, 4);
        assertEquals(4, lsp.length);
        // At 100 Hz, tones at 10 and 30 Hz sit at 0.2π and 0.6π rad, and each must fall between a
        // pair of the four ascending frequencies.
        assertTrue(0 < lsp[0] && lsp[0] < 2 * Math.PI * 0.1 && 2 * Math.PI * 0.1 < lsp[1]);
        assertTrue(lsp[1] < lsp[2] && lsp[2] < 2 * Math.PI * 0.3 && 2 * Math.PI * 0.3 < lsp[3]);
        assertTrue(lsp[3] < Math.PI);
    }
}
