/*
 * Shows the network held in config and, on every resume, makes itself NfcWriter's callback and
 * arms a write of config. Results come back through the NfcCallback methods: a success hands
 * control to the host through listener, and a failure leaves the summary up with its message in
 * tvMessage. config must be set before the view is created, and it survives recreation through the
 * saved-state Bundle.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import a.app.wifi.ViewIds;
import a.app.wifi.model.WifiConfig;

import app.nfc.NfcCallback;
import app.nfc.NfcWriter;

import com.belmefen.gotwifi.R;

import java.util.HashMap;

/**
 * Shows the network to be written and, while it is on screen, arms NfcWriter so that the next tag
 * the host receives gets that network. A write moves on to the host's next step; a failure's
 * message is shown here.
 */
public final class WifiSummaryFragment extends Fragment implements NfcCallback {

  /**
   * Maps boxed view ids to views of the current layout, nulls included; findCachedViewById creates
   * it on first use.
   */
  public HashMap viewCache;

  public WifiSubmitListener listener;

  /**
   * Must be set before onViewCreated reads it; onCreate restores it after recreation.
   */
  public WifiConfig config;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Set here too, so that a summary restored with its activity still has its host.
    listener = context instanceof WifiSubmitListener ? (WifiSubmitListener)context : null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      config = (WifiConfig)savedInstanceState.getSerializable("config");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putSerializable("config", config);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (viewCache != null) {
      // Views of the destroyed layout must not be handed out for the next one.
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
    return inflater.inflate(R.layout.fragment_wifi_summary, container, false);
  }

  /**
   * getView() already returns the new view at this point, so the cached lookups find its text
   * views.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((TextView)findCachedViewById(ViewIds.tvSsid)).setText(config.ssid);
    ((TextView)findCachedViewById(ViewIds.tvAuth)).setText(config.authType.name());
    ((TextView)findCachedViewById(ViewIds.tvEncryption)).setText(config.encryptionType.name());
  }

  @Override
  public void onResume() {
    super.onResume();

    // The tag's password is the writer's default: nothing here holds one of its own.
    NfcWriter nfcWriter = NfcWriter.Companion.getInstance(requireActivity());
    // Set before arming, so the outcome reaches this fragment; the writer is shared, so the screen
    // that resumed last gets the callbacks.
    nfcWriter.helper = this;
    nfcWriter.enableWriting(requireActivity(), config, null);
  }

  /**
   * The message is shown exactly as the exception carries it, for example "Not enough space on
   * tag".
   */
  @Override
  public void onError(Exception e) {
    ((TextView)findCachedViewById(ViewIds.tvMessage)).setText(e.getMessage());
  }

  @Override
  public void onSuccess(NfcWriter.WriteMode mode) {
    // A result that arrives after onDetach is dropped, because listener is null by then.
    if (listener != null) {
      listener.onNextStep();
    }
  }

  /** Only Wi-Fi writes are asked for here, so no other mode comes back. */
  @Override
  public void onUnhandled(NfcWriter.WriteMode mode) {
  }

  /**
   * Returns null before the view exists or after it is destroyed. Null lookups are retried on the
   * next call.
   */
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View result = (View)viewCache.get(id);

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
