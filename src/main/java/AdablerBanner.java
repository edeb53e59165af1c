// A text ad of network 4: the parameters are the address that answers with its link
public final class AdablerBanner extends AdBanner {

  private String address;

  public AdablerBanner (final String parameters) {
    super("4");
    address = parameters;
  }

  public final void prepare () {
    // Ready is set only if the answer holds a link with both an address and text.
    setTextAd(new AdFetcher().get(address, ""));
  }
}
