/*
 * Callbacks from the menu's setup button, chosen by the stored privacy flag.
 */
package app.setup;

public interface PrivacyChoiceListener {

  void onPrivacyAgreed();

  void onPrivacyDeclined();
}
