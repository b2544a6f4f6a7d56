/*
 * Inflates the success layout and forwards a press of its done button to the host's
 * SuccessListener. The button is found through the same id cache the other setup fragments use,
 * written out inline here, and the cache is cleared when the view is destroyed.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import a.app.wifi.ViewIds;

import com.belmefen.gotwifi.R;

import java.util.HashMap;

public final class SuccessFragment extends Fragment {

  public HashMap viewCache;

  public SuccessListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Hosts that don't implement SuccessListener get no onDone call.
    listener = context instanceof SuccessListener ? (SuccessListener)context : null;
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
    return inflater.inflate(R.layout.fragment_success, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    View doneButton = null;

    int btnDone = ViewIds.btnDone;

    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View cached = (View)viewCache.get(btnDone);

    // A cached null is treated as a miss, so the lookup runs again.
    if (cached == null) {
      View root = getView();

      if (root != null) {
        doneButton = root.findViewById(btnDone);

        viewCache.put(btnDone, doneButton);
      }
    } else {
      doneButton = cached;
    }

    ((Button)doneButton).setOnClickListener(
        new View.OnClickListener() {

          @Override
          public final void onClick(View it) {
            // The field is read at click time, so a press after onDetach finds null and does
            // nothing.
            SuccessListener successListener = listener;

            if (successListener != null) {
              successListener.onDone();
            }
          }
        }
    );
  }
}
