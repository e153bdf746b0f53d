package jalriZo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Streams one synthesized pitch period over and over as 16-bit signed mono PCM. Only the sample
 * rate, frame rate and byte order are taken from the passed format.
 */
public class VowelSynthesizer extends AudioInputStream {

	// Excitation signals
	public final static short EXCITE_IMPULSE	= 0x0;
	public final static short EXCITE_SINE			= 0x1;
	public final static short EXCITE_TRIANGLE	= 0x2;
	public final static short EXCITE_RECTANGLE= 0x3;
	public final static short EXCITE_NOISE		= 0x4;

	private byte[]	m_abData;
	private int			m_nBufferPosition;
	private long		m_lRemainingFrames;

	// Calculation directly from the mathematics (not generating saturations)
  private float maxAmplitude;
  private float filtGain;

  private double[] y = null;

  private SignalProc dspObj = new SignalProc();
  
  /**
   * Constructs the AudioInputStream according to the formants, bandwidths and 
   * excitation type provided
   * 
   * @param formants		The formant frequencies
   * @param bandwidths	The bandwidths of the formants
   * @param excitationType	The excitation type (not used yet)
   * @param f0					The fundamental frequency
   * @param duration		The duration of the vowel (in s)
   * @param Fs					The sampling frequency
   * @param format			The format of the AudioInputStream
   */
  public VowelSynthesizer(int[] formants, int[] bandwidths, short excitationType,
  												int f0, int duration, int Fs, AudioFormat format) {

  	// The wrapped stream is empty; all reads are served from m_abData. The length is duration * Fs
  	// frames, computed in int arithmetic.
  	super(new ByteArrayInputStream(new byte[0]), 
  				new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
  						format.getSampleRate(), 16, 1, 2,
  						format.getFrameRate(), format.isBigEndian()),
  				duration * Fs);

    // NOTE: This might create problems
    m_lRemainingFrames = duration * Fs;

    // The largest signed sample: for 16-bit samples this is 2^15 - 1 = 32767.
    maxAmplitude = (float) (Math.pow(2.0, getFormat().getSampleSizeInBits() - 1) - 1);
    
    double T  = 1/(double)Fs;
    // The buffer holds one pitch period, truncated to whole frames. For example, Fs = 8000 and f0
    // = 100 give 80 frames, or 160 bytes. f0 = 0 throws ArithmeticException, and f0 > Fs gives an
    // empty buffer.
    int nBufferLength  = (Fs/f0) * getFormat().getFrameSize();
    int ssize = Fs/f0;

    // Resonator denominator [1, -2 r cos(2 pi F T), r^2] with r = exp(-pi B T). Only the first
    // three formants and bandwidths are read.
    double[] H1 = new double[] {1d,
                                 -2d * Math.exp(-Math.PI * bandwidths[0] * T) * Math.cos(2 * Math.PI * formants[0] * T),
                                 Math.exp(-2 * Math.PI * bandwidths[0] * T),
                                 0d, 0d, 0d, 0d};
    double[] H2 = new double[] {1d,
                                -2d * Math.exp(-Math.PI * bandwidths[1] * T) * Math.cos(2 * Math.PI * formants[1] * T),
                                Math.exp(-2 * Math.PI * bandwidths[1] * T)};
    double[] H3 = new double[] {1d,
                                -2d * Math.exp(-Math.PI * bandwidths[2] * T) * Math.cos(2 * Math.PI * formants[2] * T),
                                Math.exp(-2 * Math.PI * bandwidths[2] * T)};

    // The cascade of the three resonators is one filter whose denominator is the combination of
    // their polynomials.
    double[] denom = dspObj.convLinear(dspObj.convLinear(H1, H2), H3);

    // Impulse response
    if(y == null)
      y = new double[denom.length + 1];

    // a holds the first denom.length + 1 samples of the filter's impulse response; filtGain ends
    // up as their Euclidean norm, and it divides every output sample.
    double[] a = new double[denom.length + 1];
    a[0] = 1d;
    for(int n=0; n<=denom.length; n++) {
      final int order = Math.min(denom.length, n+1);
      for(int k=1; k<order; k++)
        a[n] += (-denom[k]) * a[n-k];

      filtGain += Math.pow(a[n], 2d);
    }
    filtGain = (float) Math.sqrt(filtGain);

    m_abData = new byte[nBufferLength];

    // One excitation impulse at n == 0 is run through the all-pole recursion. y is indexed modulo
    // its length, so only the most recent outputs are kept. n - k is never negative because k <
    // order <= n + 1.
    for (int n=0; n<ssize; n++) {
      final int i = n % y.length;  // Circular buffer
      // Integer division: 1 for n == 0, otherwise 0
      y[i] = (ssize-n)/ssize;

      final int order = Math.min(denom.length, n+1);
      for(int k=1; k<order; k++)
        y[i] += (-denom[k]) * y[(n-k) % y.length];
    
      // Scale value from zero to maxAmplitude based on the normalized value and
      // the maxAmplitude
      final int nSample = (int) Math.round(y[i] * maxAmplitude/filtGain);
      // Calculate first byte containing frameSize bytes placement in the array
      final int nBaseAddr = n * getFormat().getFrameSize();
      // Finally set the 16-bit value in the format's byte order, low byte first if little endian
      final int nLow = getFormat().isBigEndian() ? 1 : 0;
      m_abData[nBaseAddr + nLow] = (byte) (nSample & 0xFF);
      m_abData[nBaseAddr + 1 - nLow] = (byte) ((nSample >>> 8) & 0xFF);
      // Set next position to begin next loop to zero
      m_nBufferPosition = 0;
    }
  }

  /**
   * NOT_SPECIFIED marks an endless stream. Finite byte counts are capped at Integer.MAX_VALUE.
   */
  public int available() {
    int nAvailable = 0;
    // This is how to identify infinity
    if (m_lRemainingFrames == AudioSystem.NOT_SPECIFIED) {
      nAvailable = Integer.MAX_VALUE;
    } else {
      long lBytesAvailable = m_lRemainingFrames * getFormat().getFrameSize();
      nAvailable = (int) Math.min(lBytesAvailable, Integer.MAX_VALUE);
    }
    return nAvailable;
  }


  public int read() throws IOException  {
  	// This is a quite complex method, as it makes no sense in this case this method is not implemented
  	throw new IOException("cannot use this method currently");
  }


  /**
   * Copies from the period buffer circularly, so the period repeats seamlessly across calls. If
   * m_abData is empty, the wrap-around modulo throws ArithmeticException.
   */
  public int read(byte[] abData, int nOffset, int nLength) throws IOException {
    // Length must be integer multiple of frame size
    if (nLength % getFormat().getFrameSize() != 0) {
      throw new IOException("length must be an integer multiple of frame size");
    }
    // Don't read more bytes as avaialble
    int nConstrainedLength = Math.min(available(), nLength);
    int nRemainingLength = nConstrainedLength;

    while (nRemainingLength > 0) {
      // arraycopy can only copy as many bytes as are available in m_abData to the end of abData       
      int nNumBytesToCopyNow = m_abData.length - m_nBufferPosition;
      // Number of bytes is presented by the minimum of both remaining lengths
      nNumBytesToCopyNow = Math.min(nNumBytesToCopyNow, nRemainingLength);
      // Copy from the current buffer position
      System.arraycopy(m_abData, m_nBufferPosition, abData, nOffset, nNumBytesToCopyNow);
      // Calculates the remaing bytes
      nRemainingLength -= nNumBytesToCopyNow;
      // Calculates the new offset
      nOffset += nNumBytesToCopyNow;
      // Wrap around to the start of the buffer when its end is reached
      m_nBufferPosition = (m_nBufferPosition + nNumBytesToCopyNow) % m_abData.length;
    }

    int nFramesRead = nConstrainedLength / getFormat().getFrameSize();

    if (m_lRemainingFrames != AudioSystem.NOT_SPECIFIED) {
      m_lRemainingFrames -= nFramesRead;
    }

    int nReturn = nConstrainedLength;
    // Only a call that finds no frame left returns -1; the call that copies the last frames returns
    // their byte count.
    if (nConstrainedLength == 0 && m_lRemainingFrames == 0) {
      nReturn = -1;
    }
    return nReturn;
  }

}
