/*
 * Writes a two-input, two-hidden-unit, one-output network to a temporary file as a serialized
 * array of six arrays. It loads the file through the NeuralNetworks constructor and checks net
 * against a hand-computed value.
 */
package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NeuralNetworksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void netScalesInputsRunsTwoTanhLayersAndScalesOutputs() throws Exception {
        final File file = folder.newFile("network");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new Object[]{
                new double[][]{{1, -1}, {0.5, 2}},
                new double[][]{{2, -1}},
                new double[]{0.5, -1},
                new double[]{-0.25},
                new double[]{0, -2},
                new double[]{4, 2}});
        }
        final double[] input = {3, 1};

        // Inputs map to 0.5 and 0.5, the hidden units to tanh(0.5) and tanh(0.25).
        final double output = Math.tanh(2 * Math.tanh(0.5) - Math.tanh(0.25) - 0.25);
        final double[] result = new NeuralNetworks(file.getPath()).net(input).data;
        assertEquals(1, result.length);
        assertEquals((output + 1) / 2, result[0], 1e-12);
        // net must leave its input array unchanged.
        assertArrayEquals(new double[]{3, 1}, input, 0);
    }
}
