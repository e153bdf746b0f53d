package jalriZo;

/**
 * Signal processing helpers for the synthesizer.
 */
public class SignalProc {

  /**
   * Linear (not circular) convolution of x and h: y[n] = sum over k of x[k] * h[n - k], of length
   * x.length + h.length - 1. Multiplying two polynomials' coefficients is this convolution.
   */
  public double[] convLinear(double[] x, double[] h) {
    double[] y = new double[x.length + h.length - 1];
    for (int k = 0; k < x.length; k++)
      for (int j = 0; j < h.length; j++)
        y[k + j] += x[k] * h[j];
    return y;
  }
}
