// A text ad of network 2: the parameters are "address,postdata", posted to the address that answers with its link
public final class MunMobileBanner extends AdBanner {

  private String address;

  private String postdata = "";

  public MunMobileBanner (final String parameters) {
    super("2");
    // Only the first comma splits: postdata keeps any later commas, and with no comma it stays
    // empty.
    int comma = parameters.indexOf(",");
    if (comma < 0) {
      address = parameters;
    } else {
      address = parameters.substring(0, comma);
      postdata = parameters.substring(comma + 1);
    }
  }

  public final void prepare () {
    // The answer is read as a text ad, and ready stays false without a full link.
    setTextAd(new AdFetcher().post(address, postdata));
  }
}
