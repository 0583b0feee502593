/*
 * Loads a layered feed-forward net of fixed-point ints from a classpath resource and evaluates it.
 * The resource holds the layer count and one scale per layer. For each layer it then holds the
 * width and, for each neuron, an input count followed by that many weights, and it ends with one
 * bias per neuron, all read as ints. evaluate walks the layers through two reusable buffers,
 * swapping them after each layer.
 */
package zalnovio.ann;

import zalnovio.arithm.FixedMath;
import zalnovio.utils.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.InvalidRecordIDException;

public final class NeuralNet {
    /**
     * Indexed as weights[layer][neuron][input]; maxWidth is the widest layer and sizes both
     * activation buffers.
     */
    int[][][] weights;
    private int[][] biases;
    private int[] scales;
    int maxWidth;
    private int[] activations;
    private int[] nextActivations;
    private int inputThreshold;

    /**
     * A missing resource throws InvalidRecordIDException; an IOException while reading is only
     * logged.
     */
    public NeuralNet(String resourcePath) throws InvalidRecordIDException {
        DataInputStream inputStream;
        InputStream in = this.getClass().getResourceAsStream(resourcePath);
        if (in == null) {
            throw new InvalidRecordIDException();
        }

        inputStream = new DataInputStream(in);
        try {
            int layerCount = inputStream.readInt();
            this.weights = new int[layerCount][][];
            this.scales = new int[this.weights.length];

            this.maxWidth = 0;
            for (int i = 0; i < this.weights.length; i++) {
                this.scales[i] = FixedMath.identity(inputStream.readInt());
            }
            for (int i = 0; i < this.weights.length; i++) {
                int layerWidth = inputStream.readInt();
                this.weights[i] = new int[layerWidth][];
                if (this.maxWidth < this.weights[i].length) {
                    this.maxWidth = this.weights[i].length;
                }
                for (int j = 0; j < this.weights[i].length; j++) {
                    int inputCount = inputStream.readInt();
                    this.weights[i][j] = new int[inputCount];
                    for (int k = 0; k < this.weights[i][j].length; k++) {
                        this.weights[i][j][k] = FixedMath.identity(inputStream.readInt());
                    }
                }
            }
            this.biases = new int[this.weights.length][];
            for (int i = 0; i < this.weights.length; i++) {
                this.biases[i] = new int[this.weights[i].length];
                for (int j = 0; j < this.weights[i].length; j++) {
                    this.biases[i][j] = FixedMath.identity(inputStream.readInt());
                }
            }
            inputStream.close();
            this.initBuffers();
        } catch (IOException e) {
            Log.error("invalid resource " + resourcePath);
        }
    }

    private void initBuffers() {
        this.activations = new int[this.maxWidth];
        this.nextActivations = new int[this.maxWidth];
        for (int n = 0; n < this.maxWidth; n++) {
            this.activations[n] = 0;
            this.nextActivations[n] = 0;
        }
        // Inputs and activations at or below this value are skipped during evaluation.
        this.inputThreshold = FixedMath.divFixed(1, 1000);
    }

    /**
     * Each layer sets every neuron to its bias and adds input times weight for each input above
     * inputThreshold. It then multiplies by the layer scale and applies the logistic function. The
     * returned array is the net's own buffer, maxWidth long with the last layer's outputs at the
     * front, and the next call overwrites it.
     */
    public final int[] evaluate(int[] inputs) {
        int n;
        for (n = 0; n < this.weights[0].length; n++) {
            this.activations[n] = this.biases[0][n];
        }
        // The input count comes from the first neuron's weight row, so inputs must be at least
        // that long. Inputs at or below the threshold, zero and negative values included, add
        // nothing.
        for (n = 0; n < this.weights[0][0].length; n++) {
            if (FixedMath.compare(inputs[n], this.inputThreshold) > 0) {
                int input = inputs[n];
                for (int i = 0; i < this.weights[0].length; i++) {
                    int weightedInput = FixedMath.mul(input, this.weights[0][i][n]);
                    this.activations[i] = FixedMath.add(this.activations[i], weightedInput);
                }
            }
        }
        for (n = 0; n < this.weights[0].length; n++) {
            this.activations[n] = FixedMath.mul(this.activations[n], this.scales[0]);
            this.activations[n] = FixedMath.logistic(this.activations[n]);
        }

        for (int layer = 1; layer < this.weights.length; layer++) {
            for (n = 0; n < this.weights[layer].length; n++) {
                this.nextActivations[n] = this.biases[layer][n];
            }
            for (n = 0; n < this.weights[layer][0].length; n++) {
                if (FixedMath.compare(this.activations[n], this.inputThreshold) > 0) {
                    int input = this.activations[n];
                    for (int i = 0; i < this.weights[layer].length; i++) {
                        int weightedInput = FixedMath.mul(input, this.weights[layer][i][n]);
                        this.nextActivations[i] = FixedMath.add(this.nextActivations[i], weightedInput);
                    }
                }
            }
            for (n = 0; n < this.weights[layer].length; n++) {
                this.nextActivations[n] = FixedMath.mul(this.nextActivations[n], this.scales[layer]);
                this.nextActivations[n] = FixedMath.logistic(this.nextActivations[n]);
            }
            // Swapping instead of copying makes the layer just computed the input of the next.
            int[] temp = this.activations;
            this.activations = this.nextActivations;
            this.nextActivations = temp;
        }

        return this.activations;
    }
}
