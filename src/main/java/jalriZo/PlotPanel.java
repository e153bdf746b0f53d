package jalriZo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Arrays;

import javax.swing.JPanel;

public class PlotPanel extends JPanel {
  private int[] xData = new int[2];
  private int[] yData = new int[2];
  private int maxVal = 1;
  private static int SCALE_VAL = 80;
  private static int SHIFT_VAL = 20;

  public PlotPanel() {
    setPreferredSize(new Dimension(600, 160));
    setBackground(Color.black);
    setForeground(Color.white);
  }

  public void plot(int[] x, int[] y, int noPoints) {
    xData = Arrays.copyOf(x, noPoints);
    yData = Arrays.copyOf(y, noPoints);
    // maxVal starts at 1, so all-zero samples draw a flat line, and it only grows and is never
    // reset, so it keeps the largest magnitude seen over all calls to plot.
    for (int i = 0; i < yData.length; i++) {
      if (maxVal < Math.abs(yData[i]))
        maxVal = Math.abs(yData[i]);
    }

    for (int i = 0; i < yData.length; i++) {
      // Maps a sample to a screen row: 0 lands at row 70, +maxVal at 150 and -maxVal at -10, so
      // positive samples are drawn lower.
      yData[i] = yData[i] * SCALE_VAL / (maxVal) + SCALE_VAL / 2 + 30;
      xData[i] = xData[i] + SHIFT_VAL;
    }

    repaint();
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    Graphics2D g2 = (Graphics2D)g;
    g2.setBackground(Color.black);
    g2.setColor(Color.white);
    g2.fillRect(0, 0, d.width, d.height);
    g2.setColor(Color.black);
    g2.drawPolyline(xData, yData, xData.length);
    g2.drawLine(SHIFT_VAL, 155, 600, 155);
    g2.drawLine(SHIFT_VAL, 155, SHIFT_VAL, 0);
  }
}
