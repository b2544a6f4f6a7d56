/*
 * Receives the done button press from the success screen.
 */
package app.setup;

public interface SuccessListener {

  void onDone();
}
