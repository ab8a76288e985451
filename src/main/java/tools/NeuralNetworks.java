/*
 * Evaluates a two-layer feedforward network with tanh activations, whose weights, biases and input
 * ranges come from a serialized six-element array. net scales the input into [-1, 1] using xmin
 * and xmax, applies both layers, then maps the tanh output into [0, 1]. The intermediate matrices
 * are allocated once and reused, so each call overwrites the previous result and an instance
 * serves one caller at a time.
 */
package tools;

import java.util.stream.IntStream;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class NeuralNetworks {

    final DenseMatrix64F Winput;
    final DenseMatrix64F Wlayer;
    final DenseMatrix64F biasInput;
    final DenseMatrix64F biasLayer;
    final DenseMatrix64F xmin;
    final DenseMatrix64F xmax;
    DenseMatrix64F out1;
    DenseMatrix64F out2;
    DenseMatrix64F B;
    DenseMatrix64F A;
    DenseMatrix64F x;

    public NeuralNetworks(String path) {
        
        // Array order: input weights, layer weights, input bias, layer bias, xmin, xmax.
        Object[] annDefinition = (Object[]) Util.load(path);

        final double[][] Winput = (double[][]) annDefinition[0];
        final double[][] Wlayer = (double[][]) annDefinition[1];
        final double[] biasInput = (double[]) annDefinition[2];
        final double[] biasLayer = (double[]) annDefinition[3];
        final double[] xmin = (double[]) annDefinition[4];
        final double[] xmax = (double[]) annDefinition[5];

        this.Winput = new DenseMatrix64F(Winput);
        this.Wlayer = new DenseMatrix64F(Wlayer);
        this.biasInput = DenseMatrix64F.wrap(biasInput.length, 1, biasInput);
        this.biasLayer = DenseMatrix64F.wrap(biasLayer.length, 1, biasLayer);
        this.xmin = DenseMatrix64F.wrap(xmin.length, 1, xmin);
        this.xmax = DenseMatrix64F.wrap(xmax.length, 1, xmax);
        out1 = new DenseMatrix64F(this.biasInput.numRows, 1);
        out2 = new DenseMatrix64F(this.biasLayer.numRows, 1);
        // B and A copy xmin only for its shape; the next line overwrites them with xmin + xmax and
        // xmax - xmin.
        B = new DenseMatrix64F(this.xmin);
        CommonOps.add(this.xmin, this.xmax, B);
        A = new DenseMatrix64F(this.xmin);
        CommonOps.subtract(this.xmax, this.xmin, A);
        x = new DenseMatrix64F(this.Winput.numCols, 1);
    }

    public DenseMatrix64F net(final double[] input) {

        // The clone keeps the caller's array clear of the in-place scaling.
        x.data = input.clone();
        mapforward(x); 
        
        CommonOps.mult(Winput, x, out1);
        CommonOps.addEquals(out1, biasInput);

        IntStream.range(0, out1.getNumElements()).forEach((i) -> out1.data[i] = Math.tanh(out1.data[i]));

        CommonOps.mult(Wlayer, out1, out2);
        CommonOps.addEquals(out2, biasLayer);

        IntStream.range(0, out2.getNumElements()).forEach((i) -> out2.data[i] = Math.tanh(out2.data[i]));

        mapoutput(out2);

        // Returns the shared out2 buffer, which the next call overwrites.
        return out2;
    }
    
    private void mapforward(DenseMatrix64F x){
        // Computes (2x - (xmin + xmax)) / (xmax - xmin); with xmin 0 and xmax 10, an input of 10
        // maps to 1 and 5 maps to 0.
        CommonOps.scale(2,x);
        CommonOps.subtractEquals(x,B);
        CommonOps.elementDiv(x, A);
    }
    private void mapoutput(DenseMatrix64F x){
        // (y + 1) / 2 maps the tanh range (-1, 1) onto (0, 1).
        CommonOps.add(x,1);
        CommonOps.divide(x,2);
    }
}
