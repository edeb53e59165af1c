// A text ad of network 1: the parameters are the address that answers with its link
public final class PPCBanner extends AdBanner {

  private String address;

  public PPCBanner (final String parameters) {
    super("1");
    address = parameters;
  }

  public final void prepare () {
    // Ready is set only if the answer holds a link with both an address and text.
    setTextAd(new AdFetcher().get(address, ""));
  }
}
