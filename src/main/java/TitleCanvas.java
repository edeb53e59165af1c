/*
 * About screen that its own thread redraws every 100 ms until any key is pressed; the key sends
 * the MIDlet back to the color canvas and ends the loop. start must be called after construction,
 * since it sets the sizes, font height and anchor that the loop uses and starts the thread.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class TitleCanvas extends GameCanvas implements Runnable {

  private boolean printing = false;

  private Graphics g;

  private static Font myFont;

  private int lineHeight;

  private int y;

  /**
   * This and the other static fields are shared by every instance and are set again by each call
   * to start.
   */
  private static int width;

  private static int height;

  private static int centerX;

  private static int anchor;

  private IQLight midlet;

  private int keyStates = getKeyStates();

  public TitleCanvas(final IQLight p) {
    // true suppresses key events, so keys are seen only by polling getKeyStates.
    super(true);
    midlet = p;
    g = this.getGraphics();
    myFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  }


  public final void start () {
    printing = true;
    setFullScreenMode(true);
    g = this.getGraphics();
    lineHeight = myFont.getHeight();
    width = this.getWidth();
    height = this.getHeight();
    centerX = width / 2;
    anchor = Graphics.BASELINE | Graphics.HCENTER;
    Thread t = new Thread(this);
    t.start();
  }


  public final void run(){
    while (printing) {
      g.setColor(0x00000000);
      g.fillRect(0, 0, width, height);
      g.setColor(0x0000FFFF);
      g.setFont(myFont);
      // Centers a block of six line heights: with height 320 and lineHeight 20, the first baseline
      // is 20 + (320 - 120) / 2 = 120, then 140, 160, 180 and 200.
      y = lineHeight + ((height - 6 * lineHeight) / 2);
      g.drawString("IQ Lights", centerX, y, anchor);
      y += lineHeight;
      g.drawString("1.0", centerX, y, anchor);
      y += lineHeight;
      g.drawString("French", centerX, y, anchor);
      y += lineHeight;
      g.drawString("Acme Soft", centerX, y, anchor);
      y += lineHeight;
      g.drawString("www.acme-soft.example", centerX, y, anchor);
      this.flushGraphics();

      // Any key returns to the main canvas
      keyStates = this.getKeyStates();
      if (keyStates != 0) {
        midlet.showCanvas();
        // Clearing printing ends the loop after this pass's sleep; the fields are nulled once
        // showCanvas has already switched screens.
        printing = false;
        midlet = null;
        g = null;
        myFont = null;
      }

      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

    }

  }

}
