/*
 * Paints PlotPanel into an off-screen image, which needs no display, and reads pixel colours to
 * check where the plotted points land and that only the given count of samples is drawn.
 */
package jalriZo;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PlotPanelTest {

  @Test
  public void plotsFirstSamplesScaledIntoPanel() {
    PlotPanel plot = new PlotPanel();
    plot.setSize(600, 160);
    // Only (0, 0) and (100, 100) are drawn: rows 70 and 150, shifted right to x 20 and 120.
    plot.plot(new int[] { 0, 100, 200 }, new int[] { 0, 100, -100 }, 2);
    BufferedImage image = new BufferedImage(600, 160, BufferedImage.TYPE_INT_RGB);
    plot.paint(image.getGraphics());
    assertEquals(Color.black.getRGB(), image.getRGB(20, 70));
    assertEquals(Color.black.getRGB(), image.getRGB(120, 150));
    // The third sample would have drawn a line through (170, 70).
    assertEquals(Color.white.getRGB(), image.getRGB(170, 70));
  }

  @Test
  public void plotsSilenceAsFlatLine() {
    PlotPanel plot = new PlotPanel();
    plot.setSize(600, 160);
    plot.plot(new int[] { 0, 100 }, new int[] { 0, 0 }, 2);
    BufferedImage image = new BufferedImage(600, 160, BufferedImage.TYPE_INT_RGB);
    plot.paint(image.getGraphics());
    // The two points land at (20, 70) and (120, 70), so (70, 70) is midway along the line joining
    // them.
    assertEquals(Color.black.getRGB(), image.getRGB(70, 70));
  }
}
