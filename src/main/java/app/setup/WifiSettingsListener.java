/*
 * Receives back navigation or the completed WifiConfig from the settings form.
 */
package app.setup;

import a.app.wifi.model.WifiConfig;

public interface WifiSettingsListener {

  void onBack();

  void onContinue(WifiConfig config);
}
