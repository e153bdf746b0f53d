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
    AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 8000, 16, 1, 2, 8000, false);
    return new VowelSynthesizer(new int[] { 280, 900, 2200 }, new int[] { 28, 90, 220 }, (short) 0, 120, 1, 8000,
        format);
  }

  /** Reads the stream in 2-byte reads, as the panel does, until -1. */
  private static short[] readSamples(VowelSynthesizer in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] frame = new byte[2];
    while (in.read(frame, 0, 2) != -1)
      out.write(frame, 0, 2);
    short[] samples = new short[out.size() / 2];
    ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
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
