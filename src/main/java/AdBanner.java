// An ad of one network; prepare() asks the network for it and sets ready when it can be shown
public abstract class AdBanner {

  String networkName;

  boolean ready = false;

  boolean isImageAd = false;

  String imageUrl = "";

  String beaconUrl = "N/A";

  String imageLink = "";

  String imageText = "";

  String textLink = "";

  String adText = "";

  public AdBanner (final String networkName) {
    this.networkName = networkName;
  }

  public abstract void prepare ();

  // Takes a link of the form <a href="LINK">TEXT</a>
  public final void setTextAd (final String html) {
    int start = html.indexOf("href=\"");
    int end = (start < 0) ? -1 : html.indexOf('"', start + 6);
    int textStart = (end < 0) ? -1 : html.indexOf('>', end);
    int textEnd = (textStart < 0) ? -1 : html.indexOf("</a>", textStart);
    if (textEnd < 0) {
      System.out.println("No link in ad:" + html);
      return;
    }
    // The 6 skips the six characters of href=".
    textLink = html.substring(start + 6, end);
    adText = html.substring(textStart + 1, textEnd);
    // An empty link or empty text, as in <a href="x"></a>, leaves ready false.
    ready = (textLink.length() != 0) && (adText.length() != 0);
  }
}
