/*
 * Drives the whole MIDlet inside MicroEmulator's headless device and checks what reaches its
 * screen. A local HttpServer from AdServer is set as the JVM's HTTP proxy and answers each request
 * from files written into a temporary folder. Each test therefore first writes the answers it
 * needs, then starts the MIDlet, presses commands through the emulator's display access, and polls
 * the display image or the current Displayable. The helpers read command labels by reflection and
 * wait up to about five seconds for each condition.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

// Runs the MIDlet in MicroEmulator's headless phone, with the ad stand-in of stubs/ as its HTTP proxy
public class IQLightTest {

  /**
   * Path, under the server's folder, of the answer that lists ad networks; exitTo rewrites it
   * before each start.
   */
  private static final String NETS = "www.acme-soft.example/ads/get_nets.php";

  /**
   * Text of the house ad's link, expected when no network yields an ad.
   */
  private static final String HOUSE_AD = "www.acme-soft.example";

  private static HttpServer server;

  /**
   * Shared by all tests and never emptied, so files written by one test remain for later ones.
   */
  private static File folder;

  /**
   * The MIDlet from the latest start(), used by every screen and key helper.
   */
  private MIDlet midlet;

  @BeforeClass
  public static void startAdServer() throws Exception {
    folder = Files.createTempDirectory("ads").toFile();
    // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
    server = AdServer.start(0, folder.getPath());
    // The http.proxy properties route the emulator's HTTP connections to the local server, so any
    // host is answered from its own subfolder.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @AfterClass
  public static void stopAdServer() {
    server.stop(0);
  }

  @Test
  public void launchShowsTheWhiteLight() throws Exception {
    start();
    assertTrue(current() instanceof ColorCanvas);
    // Sortie matches Messages.EXIT_LABELS[1], so the run uses the French texts.
    assertEquals("[D\u00E9marrer, Sortie, \u00C0 propos]", labels().toString());
    assertEquals(0xFFFFFF, screenCentre());
  }

  @Test
  public void startFlashesTheEightShadesAndStopEndsIt() throws Exception {
    start();
    press("D\u00E9marrer");
    Thread.sleep(300);
    ArrayList<Integer> seen = new ArrayList<Integer>();
    // Samples the centre pixel every 40 ms for 3.6 s, keeping a colour only when it differs from
    // the last one kept, so seen lists the changes.
    for (long end = System.currentTimeMillis() + 3600; System.currentTimeMillis() < end; Thread.sleep(40)) {
      int colour = screenCentre();
      if (seen.isEmpty() || seen.get(seen.size() - 1) != colour) {
        seen.add(colour);
      }
    }
    // Only the blue part changes, falling by 0x18 per shade: 0xFF, 0xE7, 0xCF down to 0x57.
    java.util.List<Integer> shades = java.util.Arrays.asList(
        0xFFFFFF, 0xFFFFE7, 0xFFFFCF, 0xFFFFB7, 0xFFFF9F, 0xFFFF87, 0xFFFF6F, 0xFFFF57);
    assertTrue(seen.toString(), seen.containsAll(shades));
    for (int i = 1; i < seen.size(); i++) {
      // Each change must move exactly one step along the list, up or down, so no shade is skipped.
      assertEquals(seen.toString(), 1, Math.abs(shades.indexOf(seen.get(i)) - shades.indexOf(seen.get(i - 1))));
    }

    press("Arr\u00EAter");
    Thread.sleep(300);
    int stopped = screenCentre();
    // Two samples 600 ms apart must match, which shows the flashing has stopped.
    Thread.sleep(600);
    assertEquals(stopped, screenCentre());
    assertEquals("[D\u00E9marrer, Sortie, \u00C0 propos]", labels().toString());
  }

  @Test
  public void aboutShowsTheTitleUntilAKey() throws Exception {
    start();
    press("\u00C0 propos");
    // hasCyan waits until the title text is drawn; the screen's type is checked afterwards.
    waitFor(() -> hasCyan());
    assertTrue(current() instanceof TitleCanvas);
    // A key press must bring back the light screen; FIRE is the key used here.
    pressFire();
    waitFor(() -> current() instanceof ColorCanvas);
  }

  @Test
  public void exitShowsTheTextAdOfEachNetwork() throws Exception {
    // Each network's address gets a file holding one HTML link, in the form setTextAd parses.
    serve("ppc.example/ad", "<a href=\"http://ppc.example/c\">PPC ad</a>");
    serve("mun.example/ad", "<a href=\"http://mun.example/c\">Mun ad</a>");
    serve("adabler.example/ad", "<a href=\"http://adabler.example/c\">Adabler ad</a>");
    // Entries take the form NETWORK:PARAMETERS; and the number picks the banner, e.g. 2 for
    // MunMobileBanner, which posts what follows the comma.
    exitTo("1:http://ppc.example/ad;", "PPC ad");
    exitTo("2:http://mun.example/ad,id=20;", "Mun ad");
    // Network 3 is never fetched here: its parameters carry the link and text directly.
    exitTo("3:http://smaato.example/c,Smaato ad,N/A,N/A;", "Smaato ad");
    exitTo("4:http://adabler.example/ad;", "Adabler ad");
    // A leading empty entry must not stop the next one from being used.
    exitTo(";1:http://ppc.example/ad;", "PPC ad");
    serveSlowly("/slow/ad", "<a href=\"http://ppc.example/c\">Slow ad</a>".getBytes("UTF-8"), false);
    // The answer arrives in two pieces 300 ms apart with a Content-Length, and the ad must still
    // show whole.
    exitTo("1:http://ppc.example/slow/ad;", "Slow ad");
  }

  @Test
  public void smaatoImageAdShowsItsPicture() throws Exception {
    // The path is relative, so the tests must run from the project root.
    byte[] picture = Files.readAllBytes(Paths.get("stubs/www.smaato.example/ads/banner.png"));
    serve("smaato.example/b.png", picture);
    // Chunked, so the image's length is not known in advance.
    serveSlowly("/slow/b.png", picture, true);
    for (String path : new String[] {"/b.png", "/slow/b.png"}) {
      exitTo("3:http://smaato.example/c,N/A,http://smaato.example" + path + ",N/A;", null);
      waitFor(() -> current() instanceof ImageAdCanvas);
      // The pixel 50 to the left of centre must have the picture's colour 0xFF6600, which shows
      // that the image was decoded and drawn.
      waitFor(() -> screenCentre(-50) == 0xFF6600);
    }
  }

  @Test
  public void noUsableAnswerEndsInTheHouseAd() throws Exception {
    exitTo("#", HOUSE_AD);
    // Network 9 gets no ad, and ppc.example/none has no file, so the server answers 404 with an
    // empty body; both fall through to the house ad.
    exitTo("9:http://ppc.example/ad;1:http://ppc.example/none;", HOUSE_AD);
  }

  @Test
  public void theLinkLogsTheClickOpensItAndEnds() throws Exception {
    serve("ppc.example/ad", "<a href=\"http://ppc.example/c?a=1\">PPC: try it</a>");
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    // System.out is captured, and restored in finally, so the log request and the emulator's
    // platform-request line can be read.
    System.setOut(new PrintStream(printed, true));
    try {
      exitTo("1:http://ppc.example/ad;", "PPC: try it");
      // FIRE on the ad list chooses its link.
      pressFire();
      waitForEnd();
    } finally {
      System.setOut(out);
    }
    String log = printed.toString("UTF-8");
    // The log request carries network 1 and the link and text form-encoded as UrlEncoder does,
    // e.g. ':' as %3A and the space as +.
    assertTrue(log, log.contains("GET http://www.acme-soft.example/ads/log.php"
        + "?soft_id=24&network=1&link=http%3A%2F%2Fppc.example%2Fc%3Fa%3D1&text=PPC%3A+try+it"));
    assertTrue(log, log.contains("device handle the following URL: http://ppc.example/c?a=1"));
  }

  @Test
  public void exitOnTheAdEnds() throws Exception {
    exitTo("#", HOUSE_AD);
    // Sortie on the ad list ends the MIDlet.
    press("Sortie");
    waitForEnd();
  }

  // Serves the ad server's answer, then leaves the light screen and waits for the ad's text
  private void exitTo(final String nets, final String text) throws Exception {
    serve(NETS, nets);
    start();
    press("Sortie");
    // After Sortie, a screen with an OK command must be passed before the ad list appears.
    press("OK");
    // A null text skips the wait, for image ads that show no list.
    if (text != null) {
      waitFor(() -> (current() instanceof List) && ((List) current()).getString(0).equals(text));
    }
  }

  private void serve(final String path, final String answer) throws Exception {
    serve(path, answer.getBytes("UTF-8"));
  }

  private void serve(final String path, final byte[] answer) throws Exception {
    // The file lands at folder/HOST/PATH, where AdServer looks; parent folders are made first, and
    // Files.write replaces any earlier answer.
    File file = new File(folder, path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), answer);
  }

  // Answers PATH on any host in two pieces, as a slow network does: with its length or chunked
  private static void serveSlowly(final String path, final byte[] answer, final boolean chunked) {
    // HttpServer routes to the longest matching context, so this path wins over AdServer's "/"
    // context whatever the host.
    server.createContext(path, exchange -> {
      // A length of 0 makes HttpServer send the body chunked; otherwise the full length is sent as
      // Content-Length.
      exchange.sendResponseHeaders(200, chunked ? 0 : answer.length);
      OutputStream body = exchange.getResponseBody();
      // Only the first 10 bytes go out now, so the answer must be longer than 10 bytes.
      body.write(answer, 0, 10);
      body.flush();
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
      }
      body.write(answer, 10, answer.length - 10);
      exchange.close();
    });
  }

  private void start() throws Exception {
    // Each call launches a new MIDlet in the headless emulator and replaces midlet; the wait lets
    // the light screen come up before any command is pressed.
    Headless.main(new String[] {"--usesystemclassloader", "IQLight"});
    midlet = MIDletBridge.getCurrentMIDlet();
    waitFor(() -> current() instanceof ColorCanvas);
  }

  private void waitForEnd() throws Exception {
    // The MIDlet has ended once the bridge's current MIDlet is a different object.
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }

  private Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  private Vector<?> commands() throws Exception {
    // getCommands is not public, so reflection reaches it; labels() keeps its order, so an index
    // in one matches the other.
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    return (Vector<?>) commands.invoke(current());
  }

  private Vector<String> labels() throws Exception {
    Vector<String> labels = new Vector<String>();
    for (Object command : commands()) {
      labels.add(((Command) command).getLabel());
    }
    return labels;
  }

  private void press(final String label) throws Exception {
    waitFor(() -> labels().contains(label));
    Command command = (Command) commands().get(labels().indexOf(label));
    // The command is sent through the display access as if the user had chosen it on the current
    // screen.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, current());
  }

  private void pressFire() {
    // FIRE's key code is read from the device's input method rather than fixed.
    int fire = DeviceFactory.getDevice().getInputMethod().getKeyCode(Canvas.FIRE);
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(fire);
  }

  private int screenCentre() {
    return screenCentre(0);
  }

  private int screenCentre(final int dx) {
    MutableImage screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    int[] pixel = new int[1];
    // Reads the one pixel dx to the right of centre; the mask drops its alpha.
    screen.getRGB(pixel, 0, 1, screen.getWidth() / 2 + dx, screen.getHeight() / 2, 1, 1);
    return pixel[0] & 0xFFFFFF;
  }

  // The text is drawn in cyan, smoothed at its edges
  private boolean hasCyan() {
    MutableImage screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    int[] pixels = new int[screen.getWidth() * screen.getHeight()];
    // All pixels are read in one call, with the width as the scan length.
    screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
    for (int i = 0; i < pixels.length; i++) {
      int red = (pixels[i] >> 16) & 0xFF, green = (pixels[i] >> 8) & 0xFF, blue = pixels[i] & 0xFF;
      // A pixel counts when red is 0 and green equals blue at 0xC0 or more; e.g. 0x00E0E0 passes
      // and 0x00E0D0 does not.
      if ((red == 0) && (green == blue) && (green >= 0xC0)) {
        return true;
      }
    }
    return false;
  }

  private interface Condition {
    boolean holds() throws Exception;
  }

  private static void waitFor(final Condition condition) throws Exception {
    // Polls up to 100 times, 50 ms apart, so about five seconds in all.
    for (int i = 0; i < 100 && !condition.holds(); i++) {
      Thread.sleep(50);
    }
    // The condition is checked once more so that a timeout fails the test instead of passing
    // quietly.
    assertTrue(condition.holds());
  }
}
