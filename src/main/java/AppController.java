/*
 * Drives the exit flow: showAlert shows a message, and dismissing it brings up AdListForm and
 * starts an AdFetcher thread that fills it. openLink logs the click through a GET, asks the
 * platform to open the link and then ends the MIDlet. The static running flag and languageIndex
 * are shared with the fetch thread, the list form and DotsAnimator.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AppController implements CommandListener, Messages {

  public boolean linkMode = true;

  private MIDlet midlet;
  private static int APP_ID = 0;

  /**
   * Cleared by AdFetcher.run when ads are done; DotsAnimator loops while it is true.
   */
  static boolean running = true;

  public static int languageIndex;

  public final void exitApp () {
     midlet.notifyDestroyed();
  }

  /**
   * Must run before commandAction, openLink or exitApp, since it stores the MIDlet they use.
   * APP_ID and languageIndex are set to fixed values here, and later requests and label lookups
   * use them.
   */
  public final void showAlert (final MIDlet mid, final int appID, final int lang) {
    midlet = mid;
      APP_ID = 24;
      languageIndex = 1;

      Alert alertFenetre = new Alert(ALERT_TITLES[languageIndex]);
      alertFenetre.setString(ALERT_TEXTS[languageIndex]);
      // Alert.FOREVER keeps the alert up until the user acts, which leads to commandAction.
      alertFenetre.setTimeout(Alert.FOREVER);
      alertFenetre.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(alertFenetre);
   }
  public final void showImageAd (final String cmd_Networkname, final String cmd_link, final String cmd_text, final Image pic) {

    ImageAdCanvas canvas = new ImageAdCanvas(this);
      ImageAdCanvas.setAd(cmd_Networkname, cmd_link, cmd_text, pic);

    Display d = Display.getDisplay(midlet);
    d.setCurrent(canvas);
  }

  public final void openLink (final String Networkname, final String link, final String text) {
     try {
           AdFetcher adFetcher = new AdFetcher();
           // The log request's result is ignored; link and text are URL-encoded, but the network
           // name is sent as it is.
           adFetcher.get(
             "http://www.acme-soft.example/ads/log.php",
             "?soft_id=" + APP_ID + "&network=" + Networkname + "&link=" + UrlEncoder.encode(link) + "&text=" + UrlEncoder.encode(text)
           );
           System.out.println("PLATFORM REQUEST:" + link);
           // Runs after the log request finishes, since get blocks.
           midlet.platformRequest(link);
     } catch (Exception e) {
           System.out.println("Error launching browser");
     }
     // Runs whether or not the browser request succeeded, so the app closes here in every case.
     midlet.notifyDestroyed();
  }
  /**
   * Any command on the alert leads here; each call builds a new list form and starts a new fetch
   * thread.
   */
  public final void commandAction (final Command cmd, final Displayable d) {
      AdListForm list = new AdListForm(this);

      Display.getDisplay(midlet).setCurrent(list);

      AdFetcher adFetcher = new AdFetcher();

      Thread thread = new Thread(adFetcher);
      thread.start();
  }
}
