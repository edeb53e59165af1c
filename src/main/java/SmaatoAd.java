/**
 * Banner built from a comma-separated string of address, text, image and beacon; prepare turns it
 * into either an image ad or a text ad.
 */
public final class SmaatoAd extends AdBanner {

 private String linkAddress = "";
 private String linkText = "";
 private String linkImage = "";
 private String linkBeacon = "";

 // Parameters are "address,text,image,beacon" with '^' standing for ';'
 public SmaatoAd (final String parameters) {
  super("3");
  String i = parameters;
  int pind = 0;
     // AdFetcher.run splits the server text on ';', so a ';' inside these fields arrives as '^'
     // and is restored here.
     i = i.replace('^', ';');

    pind = i.indexOf(",");
    // With fewer than three commas, parsing stops and the remaining fields stay empty.
    if (pind < 0) {
       System.out.println("Error in Smaato 1");
    } else {
       linkAddress = i.substring(0, pind);
       i = i.substring(pind + 1);

       pind = i.indexOf(",");
       if (pind < 0) {
     System.out.println("Error in Smaato 2");
       } else {
          linkText = i.substring(0, pind);
          i = i.substring(pind + 1);

          pind = i.indexOf(",");
          if (pind < 0) {
        System.out.println("Error in Smaato 3");
          } else {
             linkImage = i.substring(0, pind);

             // Takes the whole rest: "a,b,c,d,e" gives image "c" and beacon "d,e".
             linkBeacon = i.substring(pind + 1);
          }
       }
    }
    System.out.println("Smaato:LinkAddress:<" + linkAddress + ">");
    System.out.println("Smaato:LinkText:<" + linkText + ">");
    System.out.println("Smaato:LinkImage:<" + linkImage + ">");
    System.out.println("Smaato:LinkBeacon:<" + linkBeacon + ">");
 }

 public final void prepare () {
  // A text of "N/A" marks an image ad, which becomes ready only if both image URL and link are
  // non-empty; any other text is wrapped as an HTML link and passed to setTextAd.
  if (linkText.compareTo("N/A") == 0) {
     imageLink = linkAddress;
     imageText = linkText;
     imageUrl = linkImage;
     beaconUrl = linkBeacon;
     isImageAd = true;
     if ((imageUrl.length() != 0) && (imageLink.length() != 0))
       ready = true;
  } else {
     setTextAd(buildHtmlLink());
  }
 }

 public final String buildHtmlLink () {
    return "<a href=\"" + linkAddress + "\">" + linkText + "</a>";
 }

}
