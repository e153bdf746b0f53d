/*
 * Builds a Swing control surface for a vowel synthesizer with three formants and keeps the sound
 * and the waveform plot in step with it. The F1, F2, F3 and F0 sliders hold the parameters; a
 * slider change, a click on the vowel triangle or the Play button leads to synthSignal, which
 * reads the sliders, pulls 16-bit samples from a VowelSynthesizer stream into byteSignal and plots
 * the first 480 of them. playSound then plays whatever byteSignal holds on a separate thread. The
 * lazy getters must run in the order initialize uses, because the text fields, the triangle and
 * the first synthesis read slider values that earlier getters create.
 */
package jalriZo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class JalriZoPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  private JPanel jPanelSystem = null;
  private JPanel jPanelNorth = null;
  private JPanel jPanel = null;
  private JPanel jPanelTransport = null;
  private JSlider jSliderF1 = null;
  private JSlider jSliderF2 = null;
  private JSlider jSliderF3 = null;
  private JTextField jTextFieldF1 = null;
  private JTextField jTextFieldF2 = null;
  private JTextField jTextFieldF3 = null;
  private JLabel jLabelF1 = null;
  private JLabel jLabelF2 = null;
  private JLabel jLabelF3 = null;
  private JPanel jPanelSource = null;
  private JSlider jSliderF0 = null;
  private JPanel jPanelVowelTriangle = null;
  private JTextField jTextFieldF0 = null;
  private JLabel jLabelF0 = null;
  private VowelTriangle vowelTriangle = null;
  private JButton jButtonPlay = null;
  /**
   * Set by each synthSignal call to 8000 Hz, 16-bit, signed, mono, little-endian PCM.
   */
  private AudioFormat audioFormat;
  private AudioInputStream audioInputStream;
  private SourceDataLine sourceDataLine;
  /**
   * Sample indices 0..n-1 for the plot, rebuilt at the same length as yData on every synthSignal
   * call.
   */
  private int[] xData;
  /**
   * Signed sample values decoded from byteSignal, one int per 16-bit sample.
   */
  private int[] yData = null;
  private JPanel jPanelSignal = null;
  /**
   * Raw little-endian bytes of the latest synthesis; each synthSignal call allocates a new array
   * instead of filling this one in place.
   */
  private byte[] byteSignal = null;
  /**
   * Seconds used only by the no-argument synthSignal; the slider, click and button handlers always
   * pass 1 directly.
   */
  private int duration = 2;
  /**
   * Created at field initialization so it already exists when getJPanelSignal adds it and
   * synthesizes the first plot.
   */
  private PlotPanel plotSignal = new PlotPanel();

  public JalriZoPanel() {
    super();
    initialize();
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    this.setSize(800, 620);
    this.setLayout(new BorderLayout());
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // Order matters: the system and source panels create the four sliders, and both the vowel
    // triangle and the signal panel, which synthesizes once, read slider values, so those two must
    // be added after them.
    this.add(getJPanelSystem(), BorderLayout.WEST);
    this.add(getJPanelNorth(), BorderLayout.NORTH);
    this.add(getJPanelSource(), BorderLayout.EAST);
    this.add(getJPanelVowelTriangle(), BorderLayout.CENTER);
    this.add(getJPanelSignal(), BorderLayout.SOUTH);
  }

  /**
   * This method initializes jPanelSystem
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelSystem() {
    if (jPanelSystem == null) {
      // The grid has one column per formant, with the slider in row 0, its value field in row 1
      // and its label in row 2.
      GridBagConstraints labelF3Constraints = new GridBagConstraints();
      labelF3Constraints.gridx = 2;
      labelF3Constraints.gridy = 2;
      jLabelF3 = new JLabel();
      jLabelF3.setText("F3 (Hz)");
      GridBagConstraints labelF2Constraints = new GridBagConstraints();
      labelF2Constraints.gridx = 1;
      labelF2Constraints.gridy = 2;
      jLabelF2 = new JLabel();
      jLabelF2.setText("F2 (Hz)");
      GridBagConstraints labelF1Constraints = new GridBagConstraints();
      labelF1Constraints.gridx = 0;
      labelF1Constraints.gridy = 2;
      jLabelF1 = new JLabel();
      jLabelF1.setText("F1 (Hz)");
      GridBagConstraints f3FieldConstraints = new GridBagConstraints();
      f3FieldConstraints.fill = GridBagConstraints.VERTICAL;
      f3FieldConstraints.gridx = 2;
      f3FieldConstraints.gridy = 1;
      f3FieldConstraints.weightx = 1.0;
      GridBagConstraints f2FieldConstraints = new GridBagConstraints();
      f2FieldConstraints.fill = GridBagConstraints.VERTICAL;
      f2FieldConstraints.gridx = 1;
      f2FieldConstraints.gridy = 1;
      f2FieldConstraints.weightx = 1.0;
      GridBagConstraints f1FieldConstraints = new GridBagConstraints();
      f1FieldConstraints.fill = GridBagConstraints.VERTICAL;
      f1FieldConstraints.gridy = 1;
      f1FieldConstraints.weightx = 1.0;
      f1FieldConstraints.gridx = 0;
      // The F2 and F3 sliders keep the default relative position, so, added right after the F1
      // slider, they fill columns 1 and 2 of row 0.
      GridBagConstraints f3SliderConstraints = new GridBagConstraints();
      f3SliderConstraints.fill = GridBagConstraints.VERTICAL;
      f3SliderConstraints.weightx = 1.0;
      GridBagConstraints f2SliderConstraints = new GridBagConstraints();
      f2SliderConstraints.fill = GridBagConstraints.VERTICAL;
      f2SliderConstraints.weightx = 1.0;
      GridBagConstraints f1SliderConstraints = new GridBagConstraints();
      f1SliderConstraints.fill = GridBagConstraints.VERTICAL;
      f1SliderConstraints.gridy = 0;
      f1SliderConstraints.weightx = 1.0;
      f1SliderConstraints.gridx = 0;
      jPanelSystem = new JPanel();
      jPanelSystem.setLayout(new GridBagLayout());
      jPanelSystem.setPreferredSize(new Dimension(250, 125));
      jPanelSystem.setBorder(BorderFactory.createTitledBorder(null, "System", TitledBorder.CENTER,
          TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      // Sliders are added before the fields because the F1 and F2 field getters read their
      // slider's current value.
      jPanelSystem.add(getJSliderF1(), f1SliderConstraints);
      jPanelSystem.add(getJSliderF2(), f2SliderConstraints);
      jPanelSystem.add(getJSliderF3(), f3SliderConstraints);
      jPanelSystem.add(getJTextFieldF1(), f1FieldConstraints);
      jPanelSystem.add(getJTextFieldF2(), f2FieldConstraints);
      jPanelSystem.add(getJTextFieldF3(), f3FieldConstraints);
      jPanelSystem.add(jLabelF1, labelF1Constraints);
      jPanelSystem.add(jLabelF2, labelF2Constraints);
      jPanelSystem.add(jLabelF3, labelF3Constraints);
    }
    return jPanelSystem;
  }

  /**
   * This method initializes jPanelNorth
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelNorth() {
    if (jPanelNorth == null) {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      jPanelNorth = new JPanel();
      jPanelNorth.setLayout(new GridBagLayout());
      jPanelNorth.setPreferredSize(new Dimension(20, 60));
      jPanelNorth.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jPanelNorth.add(getJPanel(), gridBagConstraints);
    }
    return jPanelNorth;
  }

  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      // A one-row grid that only wraps the transport panel, which the north panel then centres in
      // its single cell.
      GridLayout gridLayout = new GridLayout();
      gridLayout.setRows(1);
      jPanel = new JPanel();
      jPanel.setLayout(gridLayout);
      jPanel.add(getJPanelTransport(), null);
    }
    return jPanel;
  }

  /**
   * This method initializes jPanelTransport
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelTransport() {
    if (jPanelTransport == null) {
      jPanelTransport = new JPanel();
      jPanelTransport.setLayout(new FlowLayout());
      jPanelTransport.setPreferredSize(new Dimension(200, 60));
      jPanelTransport.setBorder(BorderFactory.createTitledBorder(null, "Transport", TitledBorder.CENTER,
          TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      jPanelTransport.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      jPanelTransport.add(getJButtonPlay(), null);
    }
    return jPanelTransport;
  }

  /**
   * This method initializes jSliderF1
   * 
   * @return javax.swing.JSlider
   */
  private JSlider getJSliderF1() {
    if (jSliderF1 == null) {
      jSliderF1 = new JSlider();
      jSliderF1.setOrientation(JSlider.VERTICAL);
      // F1 ranges over 120 to 900 Hz; the value is set before the listener is attached, so the
      // starting value of 280 triggers no synthesis.
      jSliderF1.setMinimum(120);
      jSliderF1.setMaximum(900);
      jSliderF1.setMinorTickSpacing(10);
      jSliderF1.setPaintTicks(true);
      jSliderF1.setPaintLabels(true);
      jSliderF1.setMajorTickSpacing(130);
      jSliderF1.setValue(280);
      jSliderF1.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent e) {
          // Pushes F2 to at least F1 + 200 and then F3 to at least the new F2 + 200; for example,
          // F1 dragged to 800 with F2 at 900 and F3 at 2200 gives F2 = max(1000, 900) = 1000 and
          // leaves F3 = max(1200, 2200) = 2200.
          jSliderF2.setValue(Math.max(jSliderF1.getValue() + 200, jSliderF2.getValue()));
          jSliderF3.setValue(Math.max(jSliderF2.getValue() + 200, jSliderF3.getValue()));
          updateData();
        }
      });
    }
    return jSliderF1;
  }

  /**
   * Copies the three formant sliders into their read-only fields and synthesizes one second. Each
   * slider whose value actually changes in a cascade runs its own listener, so a single drag can
   * call this, and synthesize, more than once.
   */
  private void updateData() {
    jTextFieldF1.setText(Integer.toString(jSliderF1.getValue()));
    jTextFieldF2.setText(Integer.toString(jSliderF2.getValue()));
    jTextFieldF3.setText(Integer.toString(jSliderF3.getValue()));
    synthSignal(1);
  }

  /**
   * This method initializes jSliderF2
   * 
   * @return javax.swing.JSlider
   */
  private JSlider getJSliderF2() {
    if (jSliderF2 == null) {
      jSliderF2 = new JSlider();
      jSliderF2.setOrientation(JSlider.VERTICAL);
      // F2 ranges over 700 to 2500 Hz; setValue clamps anything outside the range to its nearest
      // end.
      jSliderF2.setMinimum(700);
      jSliderF2.setMaximum(2500);
      jSliderF2.setMinorTickSpacing(20);
      jSliderF2.setMajorTickSpacing(300);
      jSliderF2.setPaintTicks(true);
      jSliderF2.setPaintLabels(true);
      jSliderF2.setValue(900);
      jSliderF2.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent e) {
          // Keeps F1 at least 200 below and F3 at least 200 above F2; for example, F2 dragged to
          // 2100 with F1 at 280 and F3 at 2200 leaves F1 unchanged and raises F3 to max(2300,
          // 2200) = 2300.
          jSliderF1.setValue(Math.min(jSliderF1.getValue(), jSliderF2.getValue() - 200));
          jSliderF3.setValue(Math.max(jSliderF2.getValue() + 200, jSliderF3.getValue()));
          updateData();
        }
      });
    }
    return jSliderF2;
  }

  /**
   * This method initializes jSliderF3
   * 
   * @return javax.swing.JSlider
   */
  private JSlider getJSliderF3() {
    if (jSliderF3 == null) {
      jSliderF3 = new JSlider();
      jSliderF3.setOrientation(JSlider.VERTICAL);
      // F3 ranges over 1800 to 3600 Hz, so the 200 Hz gap below it can always be kept within the
      // F2 range.
      jSliderF3.setMinimum(1800);
      jSliderF3.setMaximum(3600);
      jSliderF3.setMinorTickSpacing(20);
      jSliderF3.setMajorTickSpacing(300);
      jSliderF3.setPaintLabels(true);
      jSliderF3.setPaintTicks(true);
      jSliderF3.setValue(2200);
      jSliderF3.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent e) {
          // F2 is lowered first so the bound on F1 uses the new F2; for example, F3 dragged to
          // 1800 with F2 at 1700 and F1 at 280 gives F2 = min(1700, 1600) = 1600, and F1 stays at
          // min(280, 1400) = 280.
          jSliderF2.setValue(Math.min(jSliderF2.getValue(), jSliderF3.getValue() - 200));
          jSliderF1.setValue(Math.min(jSliderF1.getValue(), jSliderF2.getValue() - 200));
          updateData();
        }
      });
    }
    return jSliderF3;
  }

  /**
   * This method initializes jTextFieldF1
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextFieldF1() {
    if (jTextFieldF1 == null) {
      jTextFieldF1 = new JTextField();
      jTextFieldF1.setPreferredSize(new Dimension(60, 20));
      jTextFieldF1.setHorizontalAlignment(JTextField.CENTER);
      // Display only; the user cannot type here, and updateData rewrites the text after each
      // formant change.
      jTextFieldF1.setEditable(false);
      jTextFieldF1.setText(Integer.toString(jSliderF1.getValue()));
    }
    return jTextFieldF1;
  }

  /**
   * This method initializes jTextFieldF2
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextFieldF2() {
    if (jTextFieldF2 == null) {
      jTextFieldF2 = new JTextField();
      jTextFieldF2.setPreferredSize(new Dimension(60, 20));
      jTextFieldF2.setHorizontalAlignment(JTextField.CENTER);
      jTextFieldF2.setEditable(false);
      jTextFieldF2.setText(Integer.toString(jSliderF2.getValue()));
    }
    return jTextFieldF2;
  }

  /**
   * This method initializes jTextFieldF3
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextFieldF3() {
    if (jTextFieldF3 == null) {
      jTextFieldF3 = new JTextField();
      jTextFieldF3.setPreferredSize(new Dimension(60, 20));
      jTextFieldF3.setHorizontalAlignment(JTextField.CENTER);
      jTextFieldF3.setEditable(false);
      jTextFieldF3.setText("2200");
    }
    return jTextFieldF3;
  }

  /**
   * This method initializes jPanelSource
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelSource() {
    if (jPanelSource == null) {
      // A single column holds the F0 slider in row 0, its field in row 1 and its label in row 2.
      GridBagConstraints f0LabelConstraints = new GridBagConstraints();
      f0LabelConstraints.gridx = 0;
      f0LabelConstraints.gridy = 2;
      jLabelF0 = new JLabel();
      jLabelF0.setText("F0 (Hz)");
      GridBagConstraints f0FieldConstraints = new GridBagConstraints();
      f0FieldConstraints.fill = GridBagConstraints.VERTICAL;
      f0FieldConstraints.gridx = 0;
      f0FieldConstraints.gridy = 1;
      f0FieldConstraints.weightx = 1.0;
      GridBagConstraints f0SliderConstraints = new GridBagConstraints();
      f0SliderConstraints.fill = GridBagConstraints.VERTICAL;
      f0SliderConstraints.weightx = 1.0;
      jPanelSource = new JPanel();
      jPanelSource.setLayout(new GridBagLayout());
      jPanelSource.setPreferredSize(new Dimension(100, 100));
      jPanelSource.setBorder(BorderFactory.createTitledBorder(null, "Source", TitledBorder.CENTER,
          TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      jPanelSource.add(getJSliderF0(), f0SliderConstraints);
      jPanelSource.add(getJTextFieldF0(), f0FieldConstraints);
      jPanelSource.add(jLabelF0, f0LabelConstraints);
    }
    return jPanelSource;
  }

  /**
   * This method initializes jSliderF0
   * 
   * @return javax.swing.JSlider
   */
  private JSlider getJSliderF0() {
    if (jSliderF0 == null) {
      jSliderF0 = new JSlider();
      // The maximum is set before the value 120, so 120 is in range against the default minimum of
      // 0; raising the minimum to 60 afterwards leaves 120 unchanged, giving a range of 60 to 460
      // Hz.
      jSliderF0.setMaximum(460);
      jSliderF0.setMinorTickSpacing(20);
      jSliderF0.setOrientation(JSlider.VERTICAL);
      jSliderF0.setValue(120);
      jSliderF0.setMajorTickSpacing(50);
      jSliderF0.setPaintLabels(true);
      jSliderF0.setPaintTicks(true);
      jSliderF0.setMinimum(60);
      jSliderF0.addChangeListener(new javax.swing.event.ChangeListener() {
        // Pitch does not affect the formant constraints, so this skips updateData, synthesizes one
        // second and does not play it.
        public void stateChanged(javax.swing.event.ChangeEvent e) {
          jTextFieldF0.setText(Integer.toString(jSliderF0.getValue()));
          synthSignal(1);
        }
      });
    }
    return jSliderF0;
  }

  /**
   * This method initializes jPanelVowelTriangle
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelVowelTriangle() {
    if (jPanelVowelTriangle == null) {
      jPanelVowelTriangle = new JPanel();
      jPanelVowelTriangle.setLayout(new FlowLayout());
      jPanelVowelTriangle.setPreferredSize(new Dimension(400, 300));
      jPanelVowelTriangle.setBorder(BorderFactory.createTitledBorder(null, "Vowel Triangle",
          TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12),
          new Color(51, 51, 51)));
      // Reads all three formant sliders, which is why this panel must be built after the system
      // panel.
      vowelTriangle = new VowelTriangle(jSliderF1.getValue(), jSliderF2.getValue(), jSliderF3.getValue());
      vowelTriangle.addMouseListener(new java.awt.event.MouseListener() {
        private int clickedX, clickedY;
        private int DX = 300, DY = 300;
        private int MIN_X = 15, MIN_F2 = 950;
        private int MIN_Y = 55, MIN_F1 = 280;
        // SHIFT_F2 works out to 220 + 15 = 235, the x position where a click maps to exactly
        // MIN_F2.
        private int SHIFT_F1 = 0, SHIFT_F2 = 220 + MIN_X;
        private double SCALE_F2 = 6.0;
        private double SCALE_F1 = 2.2;

        // A click maps vertically to F1 and horizontally (right to left) to F2
        public void mouseClicked(MouseEvent e) {
          // F1 grows downward from y = 55 at 2.2 Hz per pixel, and F2 grows leftward from x = 235
          // at 6 Hz per pixel; a click at (135, 155) gives clickedY = 100, F1 = 280 + 220 = 500
          // and F2 = 950 + (235 - 135) * 6 = 1550.
          clickedX = e.getX();
          clickedY = e.getY() - MIN_Y;
          int F1 = MIN_F1 + (int) (clickedY * SCALE_F1);
          int F2 = MIN_F2 + (int) ((SHIFT_F2 - clickedX) * SCALE_F2);

          // F1 is set before F2, so F1's listener may first push F2 up, and F2's own value then
          // wins, with its listener lowering F1 if the gap is under 200; values outside a slider's
          // range are clamped, so a click at x = 300 gives F2 = 560 but lands at 700.
          jSliderF1.setValue(F1);
          jSliderF2.setValue(F2);
          // Raises F3 to at least 200 above the clicked F2, keeping the slider ordering that the
          // listeners enforce.
          jSliderF3.setValue(Math.max(F2 + 200, jSliderF3.getValue()));
          updateData();
          // updateData has just synthesized one second at the new formants, so this plays the
          // sound of the clicked point.
          playSound();
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
      });
      jPanelVowelTriangle.add(vowelTriangle, vowelTriangle.getName());
    }
    return jPanelVowelTriangle;
  }

  /**
   * This method initializes jTextFieldF0
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextFieldF0() {
    if (jTextFieldF0 == null) {
      jTextFieldF0 = new JTextField();
      jTextFieldF0.setPreferredSize(new Dimension(60, 20));
      jTextFieldF0.setHorizontalAlignment(JTextField.CENTER);
      jTextFieldF0.setEditable(false);
      jTextFieldF0.setText(Integer.toString(jSliderF0.getValue()));
    }
    return jTextFieldF0;
  }

  /**
   * This method initializes jPanelSignal
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelSignal() {
    if (jPanelSignal == null) {
      jPanelSignal = new JPanel();
      jPanelSignal.setLayout(new FlowLayout());
      jPanelSignal.setPreferredSize(new Dimension(600, 200));
      jPanelSignal.setBorder(BorderFactory.createTitledBorder(null, "Waveform", TitledBorder.CENTER,
          TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      jPanelSignal.add(plotSignal, plotSignal.getName());
      // Synthesizes once here so the waveform is filled at start-up; every slider must already
      // exist, which the call order in initialize ensures.
      plotSignal.setPreferredSize(new Dimension(500, 180));
      synthSignal(1);
    }
    return jPanelSignal;
  }

  /**
   * This method initializes jButtonPlay
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButtonPlay() {
    if (jButtonPlay == null) {
      jButtonPlay = new JButton();
      jButtonPlay.setPreferredSize(new Dimension(80, 30));
      jButtonPlay.setText("Play");
      jButtonPlay.setFont(new Font("Dialog", Font.BOLD, 12));
      jButtonPlay.setName("Play");
      jButtonPlay.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      jButtonPlay.setVerticalAlignment(SwingConstants.CENTER);
      jButtonPlay.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Re-synthesizes one second from the current sliders before playing, so the sound
          // matches the controls whatever duration an earlier no-argument call used.
          synthSignal(1);
          playSound();
        }
      });
    }
    return jButtonPlay;
  }

  public void playSound() {
    // Playback runs on its own thread so drain() does not block the caller. It plays the array
    // that the latest synthSignal stored before this call; a later synthSignal fills a new one.
    final byte[] signal = byteSignal;
    Thread playThread = new Thread(new Runnable() {
      public void run() {
        // This format must match the one synthSignal uses, or the stored bytes would play at the
        // wrong rate or sample width.
        int Fs = 8000;
        AudioFormat playAudioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, Fs, 16, 1, 2, Fs, false);
        SourceDataLine line = null;
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, playAudioFormat);
        try {
          line = (SourceDataLine) AudioSystem.getLine(info);
          line.open(playAudioFormat);
        } catch (LineUnavailableException e1) {
          e1.printStackTrace();
          System.out.println("I am still playing");
          return;
        } catch (Exception e1) {
          e1.printStackTrace();
          System.exit(1);
        }
        // write blocks until every byte is queued, and drain then waits until they have played, so
        // close does not cut off the end of the sound.
        line.start();
        line.write(signal, 0, signal.length);
        line.drain();
        line.close();
      }
    });
    playThread.start();
  }

  /**
   * Synthesizes the duration that setDuration set; the applet calls this at start-up.
   */
  public void synthSignal() {
    synthSignal(duration);
  }

  /**
   * Rebuilds byteSignal, xData and yData from the current slider values, using the parameter
   * rather than the duration field. At 8000 Hz, duration seconds give 8000 * duration samples of 2
   * bytes each.
   */
  public void synthSignal(int duration) {
    int[] formants = { jSliderF1.getValue(), jSliderF2.getValue(), jSliderF3.getValue() };
    // Each bandwidth is a tenth of its formant, rounded down by integer division; formants of 280,
    // 900 and 2200 Hz give bandwidths of 28, 90 and 220 Hz.
    int[] bandwidths = { jSliderF1.getValue() / 10, jSliderF2.getValue() / 10, jSliderF3.getValue() / 10 };
    int Fs = 8000;
    int BlockSize = 2;
    byte[] abData = new byte[BlockSize]; // holds one 16-bit sample read from the synthesizer
    // For one second this is 2 * 1 * 8000 = 16000 bytes, which holds 8000 samples.
    byteSignal = new byte[BlockSize * duration * Fs];
    int nBytesRead = 0, i = 0;
    xData = new int[byteSignal.length / 2];
    yData = new int[byteSignal.length / 2];

    audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, Fs, 16, 1, 2, Fs, false);
    // Passes the formants, the bandwidths, impulse excitation, the F0 slider as pitch, the
    // duration, the rate and the format, and the synthesis output is then read back from this
    // stream two bytes at a time.
    AudioInputStream vowelSynthesizer = new VowelSynthesizer(formants, bandwidths, VowelSynthesizer.EXCITE_IMPULSE,
        jSliderF0.getValue(), duration, Fs, audioFormat);
    // Reads until the stream reports -1; only complete two-byte reads are stored, while i still
    // advances by the count that read returned.
    while (nBytesRead != -1) {
      try {
        nBytesRead = vowelSynthesizer.read(abData, 0, BlockSize);
        if (nBytesRead == BlockSize) {
          byteSignal[i] = abData[0];
          byteSignal[i + 1] = abData[1];
          xData[i / 2] = i / 2;
          // Assembles the low byte and the high byte little-endian and casts to short to restore
          // the sign; bytes 0x10 and 0xFF give 0xFF10, which is -240.
          yData[i / 2] = (short) ((abData[1] << 8) & 0xFF00 | (abData[0] & 0xFF));
        }
        i += nBytesRead;
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }

    // Only the first 480 samples, 60 ms at 8000 Hz, are drawn, so the plot shows a few pitch
    // periods instead of the whole second.
    plotSignal.plot(xData, yData, 480);
  }

  /**
   * Affects only later calls to the no-argument synthSignal, since every other path passes a
   * duration of 1 explicitly.
   */
  public void setDuration(int durationInSeconds) {
    duration = durationInSeconds;
  }
}
