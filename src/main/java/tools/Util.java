package tools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Loading of serialized objects and float/double array conversion.
 */
public class Util {

    /**
     * Reads one Java-serialized object from the file at path. Throws IllegalArgumentException
     * naming the path when it cannot.
     */
    public static Object load(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            throw new IllegalArgumentException("Cannot load " + path, ex);
        }
    }

    public static double[] floatToDouble(float[] x) {
        final double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = x[i];
        }
        return y;
    }

    public static float[] doubleToFloat(double[] x) {
        final float[] y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = (float) x[i];
        }
        return y;
    }
}
