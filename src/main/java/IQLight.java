/*
 * MIDlet entry point that switches the screen between the color canvas and the about canvas and
 * hands the exit flow to AppController. startApp must set display first, since every screen switch
 * uses it. doCleanup drops both screen references before a new screen is made.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IQLight extends MIDlet {
  public Display display;
  private ColorCanvas canvas;
  private TitleCanvas aboutCanvas;

  public void startApp() {
    display = Display.getDisplay(this);
    showCanvas();
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public void exit() {
    display = null;
    canvas = null;
    notifyDestroyed();
    destroyApp(false);
  }

  public void doCleanup() {
    canvas = null;
    aboutCanvas = null;
  }

  public void showCanvas() {
    doCleanup();
    canvas = new ColorCanvas(this);
    display.setCurrent(canvas);
  }

  public void showExitAlert() {
    new AppController().showAlert(this, 24, 1);

  }

  public void showAboutScreen() {
    doCleanup();
    aboutCanvas = new TitleCanvas(this);
    display.setCurrent(aboutCanvas);
    aboutCanvas.start();
  }

}
