/*
 * An immutable value that the form hands to WifiSummaryFragment, which keeps it across recreation
 * by saving it in its Bundle as a Serializable.
 */
package a.app.wifi.model;

import java.io.Serializable;

/** One Wi-Fi network as the form enters it and the tag carries it. */
public final class WifiConfig implements Serializable {

  /** The form leaves these two empty. */
  public final String id;
  public final String name;

  public final String ssid;
  /**
   * The form pairs an empty password with OPEN.
   */
  public final String password;
  /**
   * The summary calls name() on both types, so neither may be null.
   */
  public final AuthType authType;
  public final EncryptionType encryptionType;

  public WifiConfig(String id, String name, String ssid, String password, AuthType authType,
      EncryptionType encryptionType) {
    this.id = id;
    this.name = name;
    this.ssid = ssid;
    this.password = password;
    this.authType = authType;
    this.encryptionType = encryptionType;
  }
}
