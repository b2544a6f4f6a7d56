/*
 * Builds the Wi-Fi settings form. It hides the advanced panels, fills the auth and encryption
 * spinners with fixed labels and defaults, and sets a light font on the SSID and secret fields. It
 * then wires the advanced, continue and back buttons to WifiSettingsClickListener with indices 0,
 * 1 and 2. The click listener reads the form back through findCachedViewById and maps spinner
 * positions to enum constants, so the fragment and listener must agree on label order. The host is
 * reached through WifiSettingsListener between attach and detach.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import a.app.wifi.ViewIds;

import app.ui.font.FontArrayAdapter;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.belmefen.gotwifi.R;

import java.util.HashMap;

/** Fragment collecting the Wi-Fi network name, secret and security settings from the user. */
public final class WifiSettingsFragment extends Fragment {

  public HashMap viewCache;

  public WifiSettingsListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Without the interface on the host, continue and back do nothing beyond the SSID check.
    listener = context instanceof WifiSettingsListener ? (WifiSettingsListener)context : null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (viewCache != null) {
      viewCache.clear();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    listener = null;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_wifi_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    LinearLayout layoutAuth = (LinearLayout)findCachedViewById(ViewIds.layoutAuth);

    // Both panels start GONE, which the toggle relies on to treat its first press as showing them.
    layoutAuth.setVisibility(View.GONE);

    LinearLayout layoutEncryption = (LinearLayout)findCachedViewById(ViewIds.layoutEncryption);

    layoutEncryption.setVisibility(View.GONE);

    Context context = view.getContext();

    ArrayAdapter authAdapter = new FontArrayAdapter(context);

    // Label order must follow AuthType's declaration order, since the click listener uses the
    // selected position as an index into AuthType.values().
    authAdapter.addAll(
        java.util.Arrays.asList(new String[]{"open", "wpa personal", "wep", "wpa enterprise", "wpa2 enterprise",
            "wpa2 personal"})
    );

    Spinner spinnerAuth = (Spinner)findCachedViewById(ViewIds.spinnerAuth);

    spinnerAuth.setAdapter(authAdapter);

    // Position 5 selects the sixth label, "wpa2 personal", as the default.
    spinnerAuth.setSelection(5);

    ArrayAdapter encryptionAdapter = new FontArrayAdapter(context);

    // These five labels likewise map by position onto EncryptionType.values().
    encryptionAdapter.addAll(
        java.util.Arrays.asList(new String[]{"none", "wep", "tkip", "aes", "aes/tkip"})
    );

    Spinner spinnerEncryption = (Spinner)findCachedViewById(ViewIds.spinnerEncryption);

    spinnerEncryption.setAdapter(encryptionAdapter);

    // Position 3 makes "aes" the default.
    spinnerEncryption.setSelection(3);

    Context fragmentContext = getContext();

    // Without a context the fields keep the layout's font; the rest of the setup still runs.
    if (fragmentContext != null) {
      TextInputLayout ssidInput = (TextInputLayout)findCachedViewById(ViewIds.ssidInput);

      EditText editText = ssidInput.getEditText();

      if (editText != null) {
        editText.setTypeface(ResourcesCompat.getFont(fragmentContext, R.font.lato_light));
      }

      TextInputLayout secretInput = (TextInputLayout)findCachedViewById(ViewIds.secretInput);

      EditText editText2 = secretInput.getEditText();

      if (editText2 != null) {
        editText2.setTypeface(ResourcesCompat.getFont(fragmentContext, R.font.lato_light));
      }
    }

    findCachedViewById(ViewIds.btnAdvanced)
      .setOnClickListener(
          new WifiSettingsClickListener(0, this)
      );
    findCachedViewById(ViewIds.btnContinue)
      .setOnClickListener(
          new WifiSettingsClickListener(1, this)
      );
    findCachedViewById(ViewIds.btnBack)
      .setOnClickListener(
          new WifiSettingsClickListener(2, this)
      );
  }

  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View result = (View)viewCache.get(id);

    // A cached null is retried on each call; if the view does not exist yet, null comes back
    // uncached.
    if (result == null) {

      View view = getView();

      if (view == null) {
        return null;
      }

      result = view.findViewById(id);

      viewCache.put(id, result);
    }

    return result;
  }
}
