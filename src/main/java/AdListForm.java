/*
 * Implicit list screen that shows a loading line while ads are fetched and then shows the text ad.
 * AdFetcher reaches it through static methods. The constructor records itself in instance, so
 * updateTextAd and updateImageAd act on the form built most recently and need one to exist.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class AdListForm extends List implements CommandListener, Messages {

  /**
   * Copied from AppController.languageIndex at construction; DotsAnimator reads it to pick the
   * loading text.
   */
  int languageIndex;

  private AppController command_AppController;

  private Command command_Link;

  private Command command_Exit;

  /**
   * This field and the two below are set by updateTextAd and passed to openLink when the link
   * command fires.
   */
  private String cmd_link = "";

  private String cmd_text = "";

  private String cmd_Networkname = "";

  private static AdListForm instance = null;

  public AdListForm (final AppController cmd) {
    // AppController.languageIndex must already be set, as it indexes every label table used here.
    super(LIST_TITLES[AppController.languageIndex], Choice.IMPLICIT);
    instance = this;
          languageIndex = AppController.languageIndex;
          command_Link = new Command(LINK_LABELS[languageIndex], Command.OK, 1);
          command_Exit = new Command(EXIT_LABELS[languageIndex], Command.EXIT, 2);
    append(LIST_HEADERS[languageIndex], null);
    // Row 1 is the row that DotsAnimator rewrites.
    append(LOADING_TEXTS[languageIndex], null);
          setCommandListener(this);
    setFitPolicy(Choice.TEXT_WRAP_ON);
          command_AppController = cmd;
          new DotsAnimator(this);

  }

  public final void commandAction (final Command cmd, final Displayable d) {
    if (cmd == command_Link) {
      // With linkMode off, the link command exits instead.
      if (command_AppController.linkMode) {
          command_AppController.openLink(cmd_Networkname, cmd_link, cmd_text);
      } else {
          command_AppController.exitApp();
      }
    } else if (cmd == command_Exit) {
      command_AppController.exitApp();
    }
  }
  /**
   * Replaces both rows with the ad text and makes the link command the select action, so choosing
   * the row opens the link.
   */
  public static void updateTextAd (final String Network, final String link, final String text) {
        instance.deleteAll();
        instance.cmd_link = link;
        instance.cmd_text = text;
        instance.cmd_Networkname = Network;
        instance.append(text, null);
        instance.setSelectCommand(instance.command_Link);
    instance.addCommand(instance.command_Exit);

  }
  /**
   * Image ads leave the list and are shown on a canvas that AppController builds.
   */
  public static void updateImageAd (final String Network, final String link, final String text, final Image pic) {
      instance.command_AppController.showImageAd(Network, link, text, pic);
  }
}
