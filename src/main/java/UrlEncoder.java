/*
 * Encodes a string as form data. Its UTF-8 bytes are kept when they are letters, digits or -_.*, a
 * space becomes +, and every other byte becomes % plus two uppercase hex digits.
 */
import java.io.UnsupportedEncodingException;

// application/x-www-form-urlencoded, which CLDC lacks
public final class UrlEncoder {

  private static final String HEX = "0123456789ABCDEF";

  public static String encode (final String s) {
    byte[] bytes;
    try {
      bytes = s.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Falls back to the platform's default charset if UTF-8 is unsupported.
      bytes = s.getBytes();
    }
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      int c = bytes[i] & 0xFF;
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
        b.append((char) c);
      } else if (c == ' ') {
        b.append('+');
      } else {
        // For '~' (0x7E), c >> 4 is 7 and c & 0x0F is 14, which gives %7E.
        b.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0x0F));
      }
    }
    return b.toString();
  }
}
