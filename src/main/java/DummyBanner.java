// The house ad, tried when no network has one
public final class DummyBanner extends AdBanner {

  public DummyBanner (final byte network) {
    // The network byte becomes its decimal text; for example, 5 becomes "5".
    super(String.valueOf(network));
  }

  public final void prepare () {
    // The link and text here are fixed and non-empty, so prepare() always leaves this ad ready.
    setTextAd("<a href=\"http://www.acme-soft.example\">www.acme-soft.example</a>");
  }
}
