/*
 * Fired once the user agrees or disagrees on the privacy screen.
 */
package app.setup;

public interface PrivacyDoneListener {

  void onPrivacyDone();
}
