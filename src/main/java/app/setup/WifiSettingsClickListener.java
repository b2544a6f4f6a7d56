/*
 * Handles the Wi-Fi settings buttons by the index WifiSettingsFragment gives each listener. Index
 * 0 toggles the auth and encryption panels, 1 validates the form and passes a WifiConfig to the
 * host, and 2 asks the host to go back. All widgets are reached through the fragment's
 * findCachedViewById. Spinner positions are turned into enum values by ordinal, so the spinner
 * labels the fragment installs must match the enum declaration order.
 */
package app.setup;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;

import a.app.wifi.ViewIds;

import a.app.wifi.model.AuthType;
import a.app.wifi.model.EncryptionType;
import a.app.wifi.model.WifiConfig;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class WifiSettingsClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    int index = this.index;
    if (index != 0) {
      if (index != 1) {
        if (index != 2) {
          // Any other index throws a NullPointerException via throw null.
          throw null;
        }
        WifiSettingsListener settingsListener = ((WifiSettingsFragment)this.fragment).listener;
        if (settingsListener != null) {
          settingsListener.onBack();
        }
      } else {
        AppCompatEditText ssidEditText = (TextInputEditText)((WifiSettingsFragment)this.fragment).findCachedViewById(
            ViewIds.etSsid
        );
        // An empty SSID sets an error on its input layout and stops; no config is built or sent.
        if (String.valueOf(ssidEditText.getText()).length() == 0) {
          TextInputLayout textInputLayout = (TextInputLayout)((WifiSettingsFragment)this
              .fragment).findCachedViewById(ViewIds.ssidInput);
          textInputLayout.setError("cannot be empty");
        } else {
          AppCompatEditText secretEditText = (TextInputEditText)((WifiSettingsFragment)this.fragment)
              .findCachedViewById(ViewIds.etSecret);
          String secret = String.valueOf(secretEditText.getText());
          AuthType[] authTypes = AuthType.values();
          Spinner spinner = (Spinner)((WifiSettingsFragment)this.fragment).findCachedViewById(
              ViewIds.spinnerAuth
          );
          // The selected position indexes AuthType.values() directly; the fragment's default
          // selection 5 yields values()[5], and a position past the last constant would throw
          // ArrayIndexOutOfBoundsException.
          AuthType authType = authTypes[spinner.getSelectedItemPosition()];
          // Without a secret the network is treated as open
          if (secret.length() == 0) {
            // The encryption choice is not overridden here, so an open network still carries
            // whatever encryption the spinner shows.
            authType = AuthType.OPEN;
          }
          EncryptionType[] encryptionTypes = EncryptionType.values();
          Spinner spinner2 = (Spinner)((WifiSettingsFragment)this.fragment).findCachedViewById(
                                                                               ViewIds.spinnerEncryption);
          // Same ordinal mapping as the auth spinner: default position 3 gives
          // EncryptionType.values()[3].
          EncryptionType encryptionType = encryptionTypes[spinner2.getSelectedItemPosition()];
          String ssid = String.valueOf(ssidEditText.getText());
          WifiConfig wifiConfig =
              new WifiConfig("", "", ssid, secret, authType, encryptionType);
          WifiSettingsListener listener = ((WifiSettingsFragment)this.fragment).listener;
          if (listener != null) {
            listener.onContinue(wifiConfig);
          }
        }
      }
    } else {
      String layoutText;
      Button buttonAdvanced;
      LinearLayout linearLayout = (LinearLayout)((WifiSettingsFragment)this.fragment)
          .findCachedViewById(ViewIds.layoutAuth);
      // Only the auth panel's visibility decides the state, and the encryption panel is set to
      // match it; the fragment starts both hidden, so the first press shows them and relabels the
      // button "simple".
      if (linearLayout.getVisibility() == View.GONE) {
        LinearLayout linearLayout2 = (LinearLayout)((WifiSettingsFragment)this.fragment)
            .findCachedViewById(ViewIds.layoutAuth);
        linearLayout2.setVisibility(View.VISIBLE);
        LinearLayout linearLayout3 = (LinearLayout)((WifiSettingsFragment)this.fragment)
            .findCachedViewById(ViewIds.layoutEncryption);
        linearLayout3.setVisibility(View.VISIBLE);
        buttonAdvanced = (Button)((WifiSettingsFragment)this.fragment).findCachedViewById(
                                                                                ViewIds.btnAdvanced);
        layoutText = "simple";
      } else {
        LinearLayout linearLayout2 = (LinearLayout)((WifiSettingsFragment)this.fragment)
            .findCachedViewById(ViewIds.layoutAuth);
        linearLayout2.setVisibility(View.GONE);
        LinearLayout linearLayout3 = (LinearLayout)((WifiSettingsFragment)this.fragment)
                                                               .findCachedViewById(ViewIds.layoutEncryption);
        linearLayout3.setVisibility(View.GONE);
        buttonAdvanced = (Button)((WifiSettingsFragment)this.fragment).findCachedViewById(ViewIds.btnAdvanced);
        layoutText = "advanced";
      }
      // The label names the mode the next press will switch to.
      buttonAdvanced.setText(layoutText);

    }
  }

  public WifiSettingsClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  public final int index;

  public final Object fragment;
}
