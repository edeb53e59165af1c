/*
 * Fetches an ad list from a server on a background thread, turns each line of it into a banner
 * object, and shows the first banner that reports itself ready. run calls get for the list and
 * splits it on ';'. It hands each piece to parseLine, which stores a banner in l_Ads and advances
 * count. It then adds a fallback banner and calls processAds, which passes the chosen banner to
 * AdListForm. get and post share the http field, so one instance should run only one request at a
 * time.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;



public final class AdFetcher implements Runnable {

  private HttpConnection http = null;

  /**
   * Banners in parse order; only slots 0 to count are filled.
   */
  private AdBanner[] l_Ads = new AdBanner[10];

  /**
   * -1 means no banner yet; parseLine increments before storing, so the first banner lands in slot
   * 0 and count stays the index of the last one.
   */
  private int count = -1;

  /**
   * Sends a GET to url with postdata appended as the query string and returns the body as text. A
   * non-200 status returns "Error:" plus the code, and an exception returns whatever was built so
   * far, usually "".
   */
  public final String get (final String url, final String postdata) {
    InputStream      is = null;
    String sResult = "";
    try {
      http = (HttpConnection)Connector.open(url + postdata, Connector.READ);
      http.setRequestMethod(HttpConnection.GET);
      http.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Confirguration/CLDC-1.0");
      int responseCode = http.getResponseCode();
      System.out.println("RESP CODE : " + responseCode);

      if (responseCode == HttpConnection.HTTP_OK) {

         is = http.openInputStream();

         // getLength gives -1 when the server sends no length, and the body is then read byte by
         // byte until end of stream.
         int length = (int)http.getLength();
         if (length != -1) {
            byte[] serverData = new byte[length];
               // readFully waits for all length bytes, where a single read could return fewer.
               new DataInputStream(is).readFully(serverData);
               sResult += new String(serverData);

         } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
               baos.write(ch);
            }
            sResult = new String(baos.toByteArray());
            baos.close();
         }
         System.out.println("File Contents: " + sResult);

      } else {
         sResult = sResult + "Error:" + responseCode;

      }

   } catch (Exception e) {
      System.out.println("Error" + e.toString());

   } finally {
      // Runs after success or failure alike; the stream is closed before the connection.
      try {
         if (is != null) is.close();
         if (http != null) http.close();
      } catch (Exception e) {
         System.out.println("Can't close is, os, http:" + e);
      }
   }

        return sResult;
    }

  /**
   * Sends postdata as a form-encoded POST body and returns the response, taking each byte as one
   * char.
   */
  public final String post (final String url, final String postdata) {
    DataInputStream p=null;
        String    q="";
    OutputStream os = null;

        try {
                http=(HttpConnection)Connector.open(url);
                http.setRequestMethod(HttpConnection.POST);

                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                http.setRequestProperty("Content-Length", Integer.toString(postdata.length()));
                os = http.openOutputStream();
                os.write(postdata.getBytes());

                p=new DataInputStream(http.openInputStream());
                int ch;
                while((ch=p.read())!=-1)
                        q+=(char)ch;
        } catch (Exception e) {
                System.out.println("Error(1):"+e.toString());
                return "N/A";
        } finally {
           // Each close has its own try, and a failure in any of them returns "N/A" in place of
           // the response read so far.
           try {
              if (http != null) {
                  http.close();
              }
           } catch (Exception e) {
          System.out.println("Error(2):" + e.toString());
          return "N/A";
         }

         try {
                 if (p!=null)
                        p.close();
         } catch (Exception e) {
                 System.out.println("Error(3):"+e.toString());
                 return "N/A";
         }

         try {
                 if (os!=null)
                        os.close();
         } catch (Exception e) {
                 System.out.println("Error(4):"+e.toString());
                 return "N/A";
         }
        }

        System.out.println("GOT BACK:"+q);
        return q;
    }


  /**
   * Returns null on any failure, including when downloadData gives null and createImage then
   * throws.
   */
  private static Image loadImage (String url) {
        try {
          byte[] pictureData = downloadData(url);
          return Image.createImage(pictureData, 0, pictureData.length);
     } catch(Exception e) {
          System.out.println("Error in DownloadImageFromURL:" + e);
     return null;
        }
    }


    /**
     * Returns the body bytes of url, or null after an IOException.
     */
    private static byte[] downloadData (String url) {
        HttpConnection hc = null;
        DataInputStream in = null;
        byte[] data = null;

        System.out.println("Download Data From URL:" + url);

        try {
          hc = (HttpConnection)Connector.open(url);
          // Follow a single temporary redirect
          if (hc.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP) {
                 String newURL = hc.getHeaderField("Location");
                 System.out.println("REDIRECT URL:" + newURL);
                 hc.close();
                 hc = (HttpConnection)Connector.open(newURL);
          }

          // With a known length, the array is sized once and filled by readFully.
          int length = (int) hc.getLength();
          if (length != -1) {
             data = new byte[length]; in = new DataInputStream(hc.openInputStream());
             in.readFully(data);
          } else {
             // Unknown length: grow the buffer in 512-byte steps until the end of the stream
             int amountRead = 0;
             in = new DataInputStream(hc.openInputStream());
             int bufferSize = 512;
             data = new byte[bufferSize];
             int read;
             do {
                // Keeps room for a full 512-byte read at amountRead: after a first read of 300
                // bytes, 512 < 812, so the array grows to 812 with the old bytes copied over.
                if (data.length < (amountRead + bufferSize)) {
                   byte[] tmpData = new byte[amountRead + bufferSize];
                   System.arraycopy(data, 0, tmpData, 0, data.length);
                   data = tmpData;
                }
                read = in.read(data, amountRead, bufferSize);
                if (read != -1) amountRead = amountRead + read;
             } while (read != -1);
             // Trims to the bytes actually read, so the caller gets an array of exact length.
             byte[] tmpData = new byte[amountRead];
             System.arraycopy(data, 0, tmpData, 0, amountRead);
             data = tmpData;
          }

    } catch (IOException ioe) {
      System.out.println("IOException on DownloadDataFrom URL"+ioe);
      data = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (hc != null) {
                    hc.close();
                }
            } catch (IOException ioe2) {}
        }

        return data;
  }



  // A line has the form "<network id>:<parameters>"
  private void parseLine (final String parseStr) {
    System.out.println("Processing Line:" + parseStr);

    // A line with no ':' is logged and dropped without adding a banner.
    int seq = parseStr.indexOf(":");
    if (seq < 0) {
      System.out.println("Error processing line");
       return;
    }

    // Identifiers "0" to "4" each pick one banner class; "1" to "4" receive the text after the
    // colon. Any other identifier adds nothing.
    String identifier = parseStr.substring(0, seq);
       if (identifier.compareTo("0") == 0) {
     DummyBanner dummy = new DummyBanner((byte) 0);
           count++;
           l_Ads[count] = dummy;
           return;
       }
       if (identifier.compareTo("1") == 0) {
           PPCBanner l_PPCBanner = new PPCBanner(parseStr.substring(seq + 1));
           count++;
           l_Ads[count] = l_PPCBanner;
           return;
       }
       if (identifier.compareTo("2") == 0) {
           MunMobileBanner l_MunMobileBanner = new MunMobileBanner(parseStr.substring(seq + 1));
           count++;
           l_Ads[count] = l_MunMobileBanner;
           return;
       }
       if (identifier.compareTo("3") == 0) {
           SmaatoAd l_SmaatoBanner = new SmaatoAd(parseStr.substring(seq + 1));
           count++;
           l_Ads[count] = l_SmaatoBanner;
           return;
       }
       if (identifier.compareTo("4") == 0) {
           AdablerBanner l_AdablerBanner = new AdablerBanner(parseStr.substring(seq + 1));
           count++;
           l_Ads[count] = l_AdablerBanner;
           return;
       }

  }
  /**
   * Calls prepare on each banner in parse order until one sets ready; only that first ready banner
   * is shown, and later ones are never prepared. Because run adds the "0" banner last, it is
   * reached only when no earlier banner becomes ready.
   */
  private void processAds() {
    boolean bBreak = false;
    for (int i = 0; (i <= count) && !bBreak; i++) {
         l_Ads[i].prepare();
       if (l_Ads[i].ready) {
          bBreak = true;
          if (l_Ads[i].isImageAd) {
         // The image is downloaded on this thread before the form is updated; if the download
         // fails, a null image is passed on.
         Image adImage = loadImage(l_Ads[i].imageUrl);
         // A beacon of "N/A" means none; otherwise the URL is fetched through loadImage only to
         // make the request, and the image returned is dropped.
         if (l_Ads[i].beaconUrl.compareTo("N/A") != 0)
        loadImage(l_Ads[i].beaconUrl);
              AdListForm.updateImageAd(l_Ads[i].networkName, l_Ads[i].imageLink, l_Ads[i].imageText, adImage);
       } else
         AdListForm.updateTextAd(l_Ads[i].networkName, l_Ads[i].textLink, l_Ads[i].adText);
    }
      }

  }

  /**
   * Example: a body "1:x;3:a,b,c,d;" yields the lines "1:x" and "3:a,b,c,d". results is then
   * empty, indexOf returns -1, and the loop ends.
   */
  public final void run() {
    String results = get(
      "http://www.acme-soft.example/ads/get_nets.php",
      "?soft_id=20"
    );

    // A body of "#" means no ad data; the fallback banner is still added below.
    if (results.equals("#")) {
      System.out.println("Invalid Data");
    } else {
       // The response is a sequence of ';'-terminated lines
       int i = results.indexOf(";");
       while (i != -1) {
         i = results.indexOf(";");
         if (i >= 0) {
            String lline = results.substring(0, i);
            System.out.println("Substr: " + results.substring(0, i));
            parseLine(lline);
            if (results.length() > 1)
               results = results.substring(i + 1);
             else
               results = "";
         }
       }
     }

     // Added after either branch, so processAds always has this entry as its last candidate.
     parseLine("0:");
     processAds();
     // DotsAnimator polls this flag and ends its loop once it is false.
     AppController.running = false;
     System.out.println("Finished Network Thread");
  }


}
