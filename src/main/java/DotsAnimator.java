/**
 * Animates the loading row of an AdListForm on its own thread, started by the constructor: every
 * 300 ms row 1 is set to the loading text plus zero to five dots, until AppController.running is
 * false.
 */
final class DotsAnimator implements Runnable {

    private final AdListForm listForm;

    private String dotStrings[];

    private int dotCount;

    public DotsAnimator(final AdListForm list) {
  listForm = list;
     dotCount = 0;
    dotStrings = new String[6];
    dotStrings[0] = "";
    dotStrings[1] = ".";
    dotStrings[2] = "..";
    dotStrings[3] = "...";
    dotStrings[4] = "....";
    dotStrings[5] = ".....";

    Thread t = new Thread(this);
    t.start();
    }

    public void run() {
  while (AppController.running) {
      // Advanced before use, so the first text shown has one dot and the cycle runs 1, 2, 3, 4, 5,
      // 0.
      dotCount++;
      if (dotCount == dotStrings.length)
    dotCount = 0;
    listForm.set(1, Messages.LOADING_TEXTS[listForm.languageIndex] + dotStrings[dotCount], null);
    try {
        Thread.sleep(300);
          } catch (Exception ex) {
        System.out.println("error sleeping");
          }
  }

  System.out.println("Finished Animation Thread");
    }
}
