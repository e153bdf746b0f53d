package jalriZo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

/**
 * Panel drawing labelled F2 and F1 axes over a vowel triangle picture.
 */
public class VowelTriangle extends JPanel {
	private int[] formants		= null;

	// Variables for graphical stuff
	private int DX 				= 300;
	private int DY 				= 300;
	/**
	 * With DX = 300 this is 270, a tenth inside the panel edge.
	 */
	private int boxx 			= (DX - (DX/10));
	private int boxy 			= (DX - (DX/10));
	private Toolkit toolkit = null;
	private Image imgVowelTriangle = null;

  public VowelTriangle(int F1, int F2, int F3) {
    formants = new int[3];
    formants[0] = F1;
    formants[1] = F2;
    formants[2] = F3;

    // Window	
    setPreferredSize(new Dimension(DX, DY));
    // Images and such...
    toolkit = Toolkit.getDefaultToolkit();
		// The image is looked up next to JalriZoApplet. Loading may finish later, so
		// drawImage passes this panel as observer to repaint once the image is ready.
		final URL vtImageURL = JalriZoApplet.class.getResource("voweltriangle.png");
		imgVowelTriangle = toolkit.getImage(vtImageURL);
		imgVowelTriangle = imgVowelTriangle.getScaledInstance(240, 220, Image.SCALE_SMOOTH);
  }

	public void paint(Graphics g) {
		super.paint(g); // Clears the content

		final Graphics2D g2 = (Graphics2D) g;

	  g2.setColor(Color.black);
		// Main axes (x-axis)
		g2.drawLine(20, 20, boxx, 20);
    // Arrowhead lines at the x-axis origin.
    g2.drawLine(20, 20, 30, 15);
    g2.drawLine(20, 20, 30, 25);
		// (y-axis)
		g2.drawLine(boxx, 20, boxx, boxy);
		g2.drawLine(boxx, boxx, boxx-5, boxy-10);
	  g2.drawLine(boxx, boxy, boxx+5, boxy-10);

    g2.drawString("F2", boxx / 2, 15);
    g2.drawString("F1", boxx + 5, boxy / 2);

	  // Position the triangle correctly
		g2.drawImage(imgVowelTriangle, 0, 40, this);
	}

}
