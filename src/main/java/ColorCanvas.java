/*
 * Full-screen color canvas with start, stop, about and exit commands. Start swaps in the stop
 * command and creates a BacklightFlasher, whose thread repaints this canvas in a loop. Each of
 * those repaints advances the color. Stop, about and exit all go through stopFlashing before
 * moving on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class ColorCanvas extends Canvas implements CommandListener {

  IQLight midlet;

  private boolean flashing = false;

  private Command startCommand =
      new Command("D\u00E9marrer", Command.ITEM, 1);

  private Command stopCommand =
      new Command("Arr\u00EAter", Command.ITEM, 2);

  private Command exitCommand =
      new Command("Sortie", Command.EXIT, 3);

  private Command aboutCommand =
      new Command("\u00C0 propos", Command.ITEM, 4);

  private BacklightFlasher flasher;

  private int colorIndex;

  /**
   * Either 1 or -1; paint flips it at each end of the table.
   */
  private int colorStep = 1;

  private int[] colors =
    { 0x00FFFFFF,
      0x00FFFFE7,
      0x00FFFFCF,
      0x00FFFFB7,
      0x00FFFF9F,
      0x00FFFF87,
      0x00FFFF6F,
      0x00FFFF57 };

  public ColorCanvas(final IQLight midlet) {
    this.midlet = midlet;
    addCommand(startCommand);
    addCommand(exitCommand);
    addCommand(aboutCommand);
    setCommandListener(this);
  }

  /**
   * Ends the flasher's loop, which exits after its current sleep, and puts the start command back.
   */
  private void stopFlashing () {
    if (flashing) {
       flasher.running = false;
       midlet.display.flashBacklight(100);
    }
    removeCommand(stopCommand);
    addCommand(startCommand);
  }

  public final void commandAction (final Command cmd, final Displayable d) {
    if (cmd == exitCommand) {
       stopFlashing();
       System.out.println("AICI");
       midlet.showExitAlert();
    } else if (cmd == aboutCommand) {
       stopFlashing();
       midlet.showAboutScreen();
    } else if (cmd == startCommand) {
       removeCommand(startCommand);
       addCommand(stopCommand);
       flashing = true;
       flasher = new BacklightFlasher(this,
       midlet.display);
    } else {
       stopFlashing();
    }
  }

  // Cycles back and forth through the color table on each repaint
  protected final void paint (final Graphics g) {
    g.setColor(colors[colorIndex]);
    colorIndex += colorStep;
    // Example with 8 colors: after index 7 is drawn, the index becomes 8, the step flips to -1 and
    // the index returns to 7. The end color is therefore drawn twice before the run back down, and
    // the same happens at 0.
    if ((colorIndex == colors.length) || (colorIndex == -1)) {
       colorStep = -colorStep;
       colorIndex += colorStep;
    }

    g.fillRect(0, 0, getWidth(), getHeight());
  }

}
