/*
 * Computes ordinal-pattern entropies of a series and applies the variance-weighted form to bands
 * of a Symmlet-8 wavelet transform. pentropy counts how often each ordering of delayed samples
 * occurs, while wpentropy sums each window's variance per ordering. wavedecomposition zero-pads,
 * transforms and cuts the coefficients into dyadic bands. wavewpentropy runs wpentropy on each
 * remaining band, and its array overload spreads the rows over a parallel stream; no state is
 * shared between calls.
 */
package tools;

import JSci.maths.wavelet.symmlet8.FastSymmlet8;

import com.google.common.primitives.Doubles;

import gnu.trove.map.hash.TIntDoubleHashMap;
import gnu.trove.map.hash.TIntIntHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Entropies {
    
    public static void main(String[] args) {
        
        // Only the first 3000 samples get the random offset below, each below 1e-12; the timed
        // parallel run uses ddata without it.
        float[] data = (float[])Util.load("res/unfiltered_data");
        double[] ddata = Util.floatToDouble(data);

        int len = 3000;
        double[] rand = new double[len];
        for (int i = 0; i < len; i++) {
            rand[i] = Math.random() * 1e-12;
        }
        Double [] Data = new Double[len];
        for (int i = 0; i < len; i++) {
            Data[i] = data[i] + rand[i];
        }

        
        double[] doubleData = new double[len];
        for (int i = 0; i < len; i++) {
            doubleData[i] = data[i] + rand[i];
        }
        long startTime = System.nanoTime();
        
        System.out.println(Arrays.toString(wavewpentropy(doubleData, 3, 1)));

        
        // The 800 results, one per 3000-sample window, are collected and dropped, so only the
        // elapsed milliseconds are reported; ddata needs at least 2,400,000 samples.
        IntStream.range(0, 800).
                parallel().
                mapToObj(i -> Doubles.asList(ddata).subList(i * 3000, (i + 1) * 3000)).
                map((e) -> Entropies.wavewpentropy(Doubles.toArray(e), 6, 1)).
                collect(Collectors.toList());
    
        System.out.println("Elapsed time: " + (System.nanoTime() - startTime) / 1e6);
        
    }

    public static double pentropy(double[] x, int dim, int tau) {

        final TIntIntHashMap countPermutations = new TIntIntHashMap();
        // The TreeMap sorts window samples by value, so values() yields the lags in ascending
        // sample order, and that lag sequence is the ordinal pattern. Equal samples share a key
        // and the later lag overwrites, which gives a shorter pattern.
        final Map<Double, Integer> window = new TreeMap<>();

        final int len = x.length;
        final int offset = tau * (dim - 1);
        // T is the number of windows; if offset reaches len, no window runs and the method returns
        // -0.0.
        final double T = len - offset;
        int permutation;

        for (int i = offset; i < len; i++) {

            for (int j = 0; j < dim; j++) {
                window.put(x[i - (tau * j)], j);
            }
            // With dim 3, tau 1 and x = [1,3,2], at i = 2 lags 0, 1 and 2 hold 2, 3 and 1, so
            // sorted by value the lags read 2,0,1. Each pattern is keyed by its array hash.
            permutation = Arrays.hashCode(window.values().toArray());
            countPermutations.adjustOrPutValue(permutation, 1, 1);
            window.clear();
        }

        int[] tmp = countPermutations.values();
        double relativeFrequency;
        double permutationEntropy = 0.0;

        for (int i = 0; i < tmp.length; i++) {
            relativeFrequency = tmp[i] / T;
            // Natural log, so the result is in nats; every count is at least one, so log never
            // sees zero.
            permutationEntropy += relativeFrequency * Math.log(relativeFrequency);
        }

        return -permutationEntropy;
    }

    public static double wpentropy(double[] x, int dim, int tau) {

        final TIntDoubleHashMap countPermutations = new TIntDoubleHashMap();
        final Map<Double, Integer> window = new TreeMap<>();

        final int len = x.length;
        final int offset = tau * (dim - 1);
        // T sums the variance of every kept window, so the weights below add up to one.
        double T = 0;
        int permutation;
        double[] tmp;
        double relativeFrequency;
        double permutationEntropy = 0.0;


        for (int i = offset; i < len; i++) {

            for (int j = 0; j < dim; j++) {
                window.put(x[i - (tau * j)], j);
            }

            // windows with tied values collapse to fewer keys and are skipped
            Double[] ort = window.keySet().toArray(new Double[0]);
            if (ort.length == dim) {
                //mean
                double mean = 0.0;
                for (int j = 0; j < dim; j++) {
                    mean += ort[j];
                }
                mean = mean / dim;

                //var
                double var = 0.0;
                for (int j = 0; j < dim; j++) {
                    var += (ort[j] - mean) * (ort[j] - mean);
                }
                var = var / (dim - 1.0);
                T = T + var;


                //perm
                permutation = Arrays.hashCode(window.values().toArray(new Integer[0]));
                // Each pattern accumulates the variances of its windows instead of a count.
                countPermutations.adjustOrPutValue(permutation, var, var);
            }
            window.clear();
        }

        tmp = countPermutations.values();
        for (int i = 0; i < tmp.length; i++) {
            // If every window was tied, the map is empty and -0.0 is returned.
            relativeFrequency = tmp[i] / T;
            permutationEntropy += relativeFrequency * Math.log(relativeFrequency);
        }

        return -permutationEntropy;
    }

    public static double[] wavewpentropy(double[] x, int dim, int tau) {
        final ArrayList<List<Double>> list = wavedecomposition(x);
        return list.stream().mapToDouble((e) -> wpentropy(Doubles.toArray(e), dim, tau)).toArray();
    }

    public static double[][] wavewpentropy(final double[][] x, int dim, int tau) {
        return Arrays.asList(x).stream().parallel().map((e) -> wavewpentropy(e, dim, tau)).toArray(double[][]::new);
    }

    public static ArrayList<List<Double>> wavedecomposition(double[] x) {

        // For 3000 samples log2 is about 11.55, so nextPow2 is 12 and y has 4096 entries; entries
        // past x.length stay zero.
        int nextPow2 = (int) Math.ceil(Math.log(x.length) / Math.log(2));
        int ylen = (int) Math.pow(2, nextPow2);

        final double[] y = new double[ylen];
        //copy x
        System.arraycopy(x, 0, y, 0, x.length);

        final FastSymmlet8 sym = new FastSymmlet8();
        // The transform runs on floats, so the coefficients carry float precision.
        final float[] coefficients = Util.doubleToFloat(y);
        sym.transform(coefficients);

        final List<Double> list = Doubles.asList(Util.floatToDouble(coefficients));

        ArrayList<List<Double>> output = new ArrayList<>();
        int len = 1;
        int start = 1;
        int stop = start;
        // Band i holds entries [2^i, 2^(i+1)) of the wavelet coefficients, so the bands are 1, 2, 4,
        // ... long and index 0 is excluded. The sublists are views backed by the coefficients.
        for (int i = 0; i < nextPow2; i++) {
            output.add(list.subList(start, start + len));
            len = len * 2;
            start = stop + 1;
            stop = start + len - 1;
        }

        // Drops the six shortest bands (1 to 32 entries), so 12 bands leave six of 64 to 2048
        // entries. Inputs of 32 samples or fewer give fewer than six bands and subList throws; 33
        // to 64 samples leave an empty list.
        output.subList(0, 6).clear();
        return output;
    }
}
