/*
 * Background loop, started by the constructor, that repaints the ColorCanvas and flashes the
 * backlight for 100 ms every 200 ms until the canvas sets running to false.
 */
import javax.microedition.lcdui.Display;

public final class BacklightFlasher  implements Runnable {

  private ColorCanvas  canvas;


  boolean running = true;

  public BacklightFlasher(final ColorCanvas canvas, final Display display) {
    this.canvas   = canvas;
    Thread br = new Thread(this);
    br.start();
  }

  public final void run () {
    while (running) {
       canvas.repaint();
       try {
          canvas.midlet.display.flashBacklight(100);
          Thread.sleep(200);
       } catch (Exception e) {
          System.out.println("Cannot sleep");
       }
    }
  }

}
