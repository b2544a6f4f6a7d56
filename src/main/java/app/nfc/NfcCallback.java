/*
 * WifiSummaryFragment shows onError's message, moves to the next step on onSuccess and ignores
 * onUnhandled.
 */
package app.nfc;

/**
 * Told by SetupActivity how a tag write requested through NfcWriter ended.
 */
public interface NfcCallback {

  void onError(Exception e);

  void onSuccess(NfcWriter.WriteMode mode);

  void onUnhandled(NfcWriter.WriteMode mode);
}
