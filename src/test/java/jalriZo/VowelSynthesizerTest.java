package jalriZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

import org.junit.Test;

public class VowelSynthesizerTest {

  /** One second of the start-up vowel: F1 280, F2 900, F3 2200, f0 120, at 8000 Hz. */
  private static VowelSynthesizer vowel() {
    return vowel(new int[] { 280, 900, 2200 }, false);
  }

  /** One second at f0 120 and 8000 Hz, with bandwidths a tenth of the formants, as in the panel. */
  private static VowelSynthesizer vowel(int[] formants, boolean bigEndian) {
    AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 8000, 16, 1, 2, 8000, bigEndian);
    int[] bandwidths = { formants[0] / 10, formants[1] / 10, formants[2] / 10 };
    return new VowelSynthesizer(formants, bandwidths, VowelSynthesizer.EXCITE_IMPULSE, 120, 1, 8000, format);
  }

  /** Reads the stream in 2-byte reads, as the panel does, until -1, in its declared byte order. */
  private static short[] readSamples(VowelSynthesizer in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] frame = new byte[2];
    while (in.read(frame, 0, 2) != -1)
      out.write(frame, 0, 2);
    short[] samples = new short[out.size() / 2];
    ByteOrder order = in.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    ByteBuffer.wrap(out.toByteArray()).order(order).asShortBuffer().get(samples);
    return samples;
  }

  @Test
  public void synthesizesOnePitchPeriodOverAndOver() throws IOException {
    short[] samples = readSamples(vowel());
    boolean sound = false;
    for (int n = 0; n < 480; n++) {
      sound |= samples[n] != 0;
      if (n >= 66)
        assertEquals("sample " + n, samples[n - 66], samples[n]);
    }
    assertTrue(sound);
  }

  @Test
  public void lastFrameIsReadBeforeEndOfStream() throws IOException {
    short[] samples = readSamples(vowel());
    assertEquals(8000, samples.length);
    assertEquals(samples[7999 - 66], samples[7999]);
  }

  @Test
  public void scalesTheFirstSamplesToSigned16BitFullScale() throws IOException {
    // The gain is the norm of the impulse response's first 12 samples, so theirs is 32767; F1 120
    // and F2 700 used to wrap past it.
    short[] samples = readSamples(vowel(new int[] { 120, 700, 2200 }, false));
    double energy = 0;
    for (int n = 0; n < 12; n++)
      energy += (double) samples[n] * samples[n];
    assertEquals(32767, Math.sqrt(energy), 2);
  }

  @Test
  public void writesTheByteOrderTheFormatDeclares() throws IOException {
    assertArrayEquals(readSamples(vowel()), readSamples(vowel(new int[] { 280, 900, 2200 }, true)));
  }

  @Test(expected = IOException.class)
  public void readOfPartFrameThrows() throws IOException {
    vowel().read(new byte[3], 0, 3);
  }

  @Test(expected = IOException.class)
  public void oneByteReadThrows() throws IOException {
    vowel().read();
  }

  @Test
  public void convLinearMultipliesPolynomials() {
    // (1 + 2z + 3z^2)(1 - z) = 1 + z + z^2 - 3z^3
    assertArrayEquals(new double[] { 1, 1, 1, -3 },
        new SignalProc().convLinear(new double[] { 1, 2, 3 }, new double[] { 1, -1 }), 0);
  }
}
