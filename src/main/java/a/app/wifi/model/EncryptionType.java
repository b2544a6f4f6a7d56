/*
 * Spinner position equals the ordinal, which setup logs (encryption=2 is TKIP); AES_TKIP's code
 * 0x0c is AES 0x08 ORed with TKIP 0x04.
 */
package a.app.wifi.model;

/**
 * Wi-Fi Simple Config encryption types, in the order of the form's spinner; code is the value
 * written to the tag.
 */
public enum EncryptionType {
  NONE(0x01),
  WEP(0x02),
  TKIP(0x04),
  AES(0x08),
  AES_TKIP(0x0c);

  public final byte code;

  EncryptionType(int code) {
    this.code = (byte) code;
  }
}
