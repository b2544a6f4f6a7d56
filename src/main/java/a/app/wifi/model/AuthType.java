/*
 * Spinner position equals the ordinal, which setup logs (auth=1 is WPA_PERSONAL); the tag gets the
 * one-bit code, so WPA2_PERSONAL is written as 00 20.
 */
package a.app.wifi.model;

/**
 * Wi-Fi Simple Config authentication types, in the order of the form's spinner; code is the value
 * written to the tag.
 */
public enum AuthType {
  OPEN(0x01),
  WPA_PERSONAL(0x02),
  SHARED(0x04),
  WPA_ENTERPRISE(0x08),
  WPA2_ENTERPRISE(0x10),
  WPA2_PERSONAL(0x20);

  public final byte code;

  AuthType(int code) {
    this.code = (byte) code;
  }
}
