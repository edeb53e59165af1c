// The texts of the exit screens, indexed by AppController.languageIndex: 0 English, 1 French
public interface Messages {

  /**
   * Each array has two entries, so languageIndex must be 0 or 1; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  String[] LIST_TITLES = { "IQ Lights", "IQ Lights" };

  String[] LIST_HEADERS = { "Thank you for using IQ Lights!", "Merci d'avoir utilis\u00E9 IQ Lights !" };

  String[] LOADING_TEXTS = { "Loading", "Chargement" };

  /**
   * These are the labels of ImageAdCanvas's link and exit commands.
   */
  String[] LINK_LABELS = { "Open", "Ouvrir" };

  String[] EXIT_LABELS = { "Exit", "Sortie" };

  String[] ALERT_TITLES = { "Thank you", "Merci" };

  String[] ALERT_TEXTS = { "Thank you for using IQ Lights. A word from our sponsors follows.",
                           "Merci d'avoir utilis\u00E9 IQ Lights. Un mot de nos partenaires suit." };
}
