/*
 * Inflates the privacy layout and attaches PrivacyClickListener to its policy, terms, agree and
 * disagree buttons with indices 0 to 3. Views come from an id cache that is cleared when the view
 * is destroyed. The host is reached through PrivacyDoneListener only between attach and detach.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import a.app.wifi.ViewIds;

import com.belmefen.gotwifi.R;

import java.util.HashMap;

/** Fragment asking the user to acknowledge the privacy policy and terms of service. */
public final class PrivacyFragment extends Fragment {

  public HashMap viewCache;

  public PrivacyDoneListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A host lacking the interface leaves listener null, so agreeing still stores the flag but
    // onPrivacyDone is never called.
    listener = context instanceof PrivacyDoneListener ? (PrivacyDoneListener)context : null;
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

    // Nulling here makes clicks after detach skip the callback instead of calling a host that is
    // gone.
    listener = null;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_privacy, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    findCachedViewById(ViewIds.btnPrivacy)
        .setOnClickListener(
            new PrivacyClickListener(0, this)
        );
    findCachedViewById(ViewIds.btnTos)
        .setOnClickListener(
            new PrivacyClickListener(1, this)
        );
    findCachedViewById(ViewIds.btnAgree)
        .setOnClickListener(
            new PrivacyClickListener(2, this)
        );
    findCachedViewById(ViewIds.btnDisagree)
        .setOnClickListener(
            new PrivacyClickListener(3, this)
        );
  }

  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View result = (View)viewCache.get(id);

    // Null entries count as misses and are retried on the next call; before the view exists, null
    // is returned uncached.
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

  public static final String getTosUrl() {
    return "https://www.vendor.example/tos";
  }

  public static final String getPrivacyUrl() {
    return "https://www.vendor.example/privacy";
  }
}
