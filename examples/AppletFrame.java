/*
 * Stands in for the applet host (a browser plug-in or appletviewer), which no longer runs here: it
 * creates JalriZoApplet, puts it in an 800x700 frame and calls init() then start(), as a host does.
 * Run after the build: java -cp target/classes examples/AppletFrame.java
 */
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jalriZo.JalriZoApplet;

public class AppletFrame {

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JalriZoApplet applet = new JalriZoApplet();
        JFrame frame = new JFrame("JalriZo");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(800, 700);
        applet.init();
        applet.start();
        frame.setVisible(true);
      }
    });
  }
}
