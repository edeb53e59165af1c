/*
 * Shows a full-screen image ad and turns its two commands into calls on the AppController. setAd
 * stores the ad's network, link, text and picture in static fields that every instance shares, so
 * it must run before the canvas is painted or its link command is used. Until then the canvas
 * paints only white and the link is empty.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shows an image ad, with the ad's link and exit commands
public final class ImageAdCanvas extends Canvas implements CommandListener {

  private static String network = "";

  private static String link = "";

  private static String text = "";

  private static Image picture = null;

  private AppController controller;

  private Command command_Link;

  private Command command_Exit;

  public ImageAdCanvas (final AppController cmd) {
    controller = cmd;
    command_Link = new Command(Messages.LINK_LABELS[AppController.languageIndex], Command.OK, 1);
    command_Exit = new Command(Messages.EXIT_LABELS[AppController.languageIndex], Command.EXIT, 2);
    addCommand(command_Link);
    addCommand(command_Exit);
    setCommandListener(this);
  }

  /**
   * These are static, so the values outlive any one canvas and also serve the next one built.
   */
  public static void setAd (final String Network, final String adLink, final String adText, final Image pic) {
    network = Network;
    link = adLink;
    text = adText;
    picture = pic;
  }

  protected final void paint (final Graphics g) {
    g.setColor(0x00FFFFFF);
    // The white fill covers the whole screen, so a picture smaller than the screen sits on a white
    // border, and a null picture leaves a white screen.
    g.fillRect(0, 0, getWidth(), getHeight());
    if (picture != null) {
      g.drawImage(picture, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  public final void commandAction (final Command cmd, final Displayable d) {
    // The link command opens the link only while the controller's linkMode is on; otherwise it
    // exits the app, like every other command.
    if (cmd == command_Link && controller.linkMode) {
      controller.openLink(network, link, text);
    } else {
      controller.exitApp();
    }
  }
}
