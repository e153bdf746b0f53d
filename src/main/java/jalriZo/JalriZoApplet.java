/*
 * Embeds the panel at 800 by 700 pixels and, on init, sets one second as its duration and
 * synthesizes once for the waveform view.
 */
package jalriZo;

import java.awt.Dimension;

import javax.swing.JApplet;

public class JalriZoApplet extends JApplet {

  public void init() {
    JalriZoPanel synthPanel = new JalriZoPanel();
    synthPanel.setPreferredSize(new Dimension(800, 700));
    getContentPane().add(synthPanel);
    synthPanel.setDuration(1);
    synthPanel.synthSignal();
  }

  public void start() {

  }

  public void stop() {

  }
}
