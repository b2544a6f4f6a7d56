package app.nfc;

/**
 * Told by SetupActivity how a tag write requested through NfcWriter ended.
 */
public interface NfcCallback {

  void onError(Exception e);

  void onUnhandled(NfcWriter.WriteMode mode);
}
