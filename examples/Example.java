/*
 * Builds a seeded 10 s signal at 250 Hz, a 10 Hz sine of amplitude 1000 plus Gaussian noise of
 * standard deviation 300. It runs the signal through resampling, highpass filtering, line spectral
 * pairs, delay embedding with PCA, two permutation entropies and a network read from
 * res/sample_network, printing each result.
 */
import java.util.Arrays;
import java.util.Random;

import org.ejml.data.DenseMatrix64F;

import tools.Entropies;
import tools.Math2;
import tools.NeuralNetworks;
import tools.Signal;

/**
 * Library example: runs the tools on a made-up 10 s signal at 250 Hz and prints each result.
 */
public class Example {

    public static void main(String[] args) {
        final Random random = new Random(1);
        final double[] x = new double[2500];
        for (int i = 0; i < x.length; i++) {
            x[i] = 1000 * Math.sin(2 * Math.PI * 10 * i / 250.0) + 300 * random.nextGaussian();
        }

        final double[] y = Signal.resample(x, 250);
        System.out.println("resample to 100 Hz: " + y.length + " samples");
        // Filters y in place, so the next line prints filtered samples.
        Signal.highpass(y, 1, 2, 100);
        System.out.println("highpass above 2 Hz: " + Arrays.toString(Arrays.copyOf(y, 5)));
        System.out.println("lineSpectralPairs: " + Arrays.toString(Signal.lineSpectralPairs(y, 4)));
        // Windows of three consecutive samples, newest first, go to a PCA that keeps two
        // components.
        final DenseMatrix64F W = Signal.pca(new DenseMatrix64F(Math2.embed(y, 3, 1)), 2);
        System.out.println("embed then pca, first row: " + W.get(0, 0) + ", " + W.get(0, 1));
        System.out.println("pentropy: " + Entropies.pentropy(y, 3, 1));
        System.out.println("wpentropy: " + Entropies.wpentropy(y, 3, 1));
        final NeuralNetworks network = new NeuralNetworks("res/sample_network");
        System.out.println("net: " + Arrays.toString(network.net(new double[]{0.5, 0, 30}).data));
    }
}
