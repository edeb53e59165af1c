/*
 * Unit tests of ad parsing that need no network or emulator. They cover SmaatoAd's comma-separated
 * parameters, AdBanner.setTextAd turning down answers that lack a link or text, and UrlEncoder's
 * form encoding.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdRulesTest {

  @Test
  public void smaatoParametersMakeATextAdAnImageAdOrNone() {
    // A ^ in the text comes back as ;. With N/A for both image and beacon the ad is a text ad.
    SmaatoAd text = new SmaatoAd("http://s.example/c?a=1,Bright^ free,N/A,N/A");
    text.prepare();
    assertTrue(text.ready);
    assertFalse(text.isImageAd);
    assertEquals("http://s.example/c?a=1", text.textLink);
    assertEquals("Bright; free", text.adText);

    // The same four fields with N/A text and an image address give an image ad, with the link and
    // beacon kept.
    SmaatoAd image = new SmaatoAd("http://s.example/c?a=2,N/A,http://s.example/b.png,http://s.example/p.png");
    image.prepare();
    assertTrue(image.ready);
    assertTrue(image.isImageAd);
    assertEquals("http://s.example/c?a=2", image.imageLink);
    assertEquals("http://s.example/b.png", image.imageUrl);
    assertEquals("http://s.example/p.png", image.beaconUrl);

    // A single field is too few, so no ad becomes ready.
    SmaatoAd broken = new SmaatoAd("http://s.example/c?a=3");
    broken.prepare();
    assertFalse(broken.ready);
  }

  @Test
  public void anAnswerWithNoLinkIsNoAd() {
    AdBanner ad = new PPCBanner("http://ppc.example/ads/text.php");
    ad.setTextAd("Error:404");
    assertFalse(ad.ready);
    // A link with empty text still leaves the ad not ready.
    ad.setTextAd("<a href=\"http://ppc.example/c\"></a>");
    assertFalse(ad.ready);
  }

  @Test
  public void urlEncoderEncodesAsAForm() {
    // The é is encoded from its UTF-8 bytes as %C3%A9.
    assertEquals("aZ09-_.*+%7E%2F%3F%26%3D%C3%A9", UrlEncoder.encode("aZ09-_.* ~/?&=\u00E9"));
  }
}
