package jalriZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the applet as a host starts it (needs a display, e.g. Xvfb). Sound goes to the stand-in
 * in stubs/alsa, which writes it to target/speaker.wav.
 */
public class JalriZoAppletTest {

  private static final File SPEAKER = new File("target/speaker.wav");

  private JalriZoApplet applet;
  private List<JSlider> sliders;
  private List<JTextField> readouts;

  @Before
  public void startApplet() {
    applet = new JalriZoApplet();
    applet.init();
    applet.start();
    // In the panel's order: F1, F2, F3, then F0.
    sliders = find(applet, JSlider.class);
    readouts = find(applet, JTextField.class);
    // Removing the previous test's file keeps played() from returning stale samples.
    SPEAKER.delete();
  }

  /**
   * Searches depth-first in getComponents order, so the lists come back in layout order; a match
   * is still searched inside, since Swing components such as JSlider are containers too.
   */
  private static <T extends Component> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : container.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(find((Container) child, type));
    }
    return found;
  }

  private void assertFormants(int f1, int f2, int f3) {
    int[] expected = { f1, f2, f3 };
    for (int i = 0; i < 3; i++) {
      assertEquals(expected[i], sliders.get(i).getValue());
      assertEquals(Integer.toString(expected[i]), readouts.get(i).getText());
    }
  }

  /** Waits until the sound stand-in has closed its file and returns the 16-bit samples played. */
  private static short[] played() throws Exception {
    // Polls up to 200 times with a 50 ms sleep, about ten seconds, before failing.
    for (int tries = 0; tries < 200; tries++) {
      if (SPEAKER.length() > 44) {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(SPEAKER.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The data size in the header is filled in when the line closes.
        if (wav.getInt(40) == wav.capacity() - 44) {
          // Each sample is two bytes, so 16000 data bytes give the 8000 samples of one second.
          short[] samples = new short[wav.getInt(40) / 2];
          wav.position(44).asShortBuffer().get(samples);
          return samples;
        }
      }
      Thread.sleep(50);
    }
    fail("nothing was played to " + SPEAKER);
    return null;
  }

  private static boolean sound(short[] samples) {
    for (short sample : samples)
      if (sample != 0)
        return true;
    return false;
  }

  private void click(int x, int y) {
    VowelTriangle triangle = find(applet, VowelTriangle.class).get(0);
    triangle.dispatchEvent(new MouseEvent(triangle, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
  }

  @Test
  public void startShowsDefaultVowel() {
    assertFormants(280, 900, 2200);
    assertEquals("120", readouts.get(3).getText());
    assertEquals("Play", find(applet, JButton.class).get(0).getText());
    assertEquals(1, find(applet, VowelTriangle.class).size());
    assertEquals(1, find(applet, PlotPanel.class).size());
  }

  @Test
  public void formantSlidersKeep200HzApart() {
    // Raising F1 to 800 pushes F2 from 900 up to 1000, while F3 at 2200 is already far enough
    // above.
    sliders.get(0).setValue(800);
    assertFormants(800, 1000, 2200);
    sliders.get(0).setValue(280);
    // F2 at 2000 leaves F3 at 2200 exactly 200 above; lowering F3 to 1800 then drags F2 down to
    // 1600.
    sliders.get(1).setValue(2000);
    sliders.get(2).setValue(1800);
    assertFormants(280, 1600, 1800);
  }

  @Test
  public void pitchSliderLeavesFormants() {
    sliders.get(3).setValue(200);
    assertEquals("200", readouts.get(3).getText());
    assertFormants(280, 900, 2200);
  }

  @Test
  public void playPlaysOneSecond() throws Exception {
    sliders.get(3).setValue(200);
    find(applet, JButton.class).get(0).doClick();
    short[] samples = played();
    assertEquals(8000, samples.length);
    assertTrue(sound(samples));
  }

  @Test
  public void triangleClickSetsFormantsAndPlays() throws Exception {
    click(135, 155);
    assertFormants(500, 1550, 2200);
    assertEquals(8000, played().length);
    // Without this delete, played() would return the first click's file at once instead of waiting
    // for the second sound.
    SPEAKER.delete();
    // F2 maps below the slider's 700 Hz minimum and is clamped; F1 follows it down.
    click(290, 290);
    assertFormants(500, 700, 2200);
    played();
  }

  @Test
  public void playSoundPlaysSetDuration() throws Exception {
    JalriZoPanel panel = find(applet, JalriZoPanel.class).get(0);
    // Sets the duration, then synthesizes and plays directly, bypassing the Play button; two
    // seconds give 16000 samples.
    panel.setDuration(2);
    panel.synthSignal();
    panel.playSound();
    assertEquals(16000, played().length);
  }
}
