/*
 * Inflates the menu layout and wires its shop, help and setup buttons to MenuClickListener with
 * indices 0, 1 and 2. Views are looked up through a per-fragment id cache that is emptied when the
 * view is destroyed. The host is reached only through the PrivacyChoiceListener it implements,
 * held from attach to detach.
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

/** Fragment showing the main menu with the shop, help and setup options. */
public final class MenuFragment extends Fragment {

  public HashMap viewCache;

  public PrivacyChoiceListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A host that does not implement the interface leaves listener null, so the setup button then
    // does nothing.
    listener = context instanceof PrivacyChoiceListener ? (PrivacyChoiceListener)context : null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (viewCache != null) {
      // Clearing drops views of the destroyed hierarchy so a recreated view is not served stale
      // entries.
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
    return inflater.inflate(R.layout.fragment_menu, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    findCachedViewById(ViewIds.btnShop)
        .setOnClickListener(
            new MenuClickListener(0, this)
        );
    findCachedViewById(ViewIds.btnHelp)
      .setOnClickListener(
          new MenuClickListener(1, this)
      );
    findCachedViewById(ViewIds.btnSetup)
      .setOnClickListener(
          new MenuClickListener(2, this)
      );
  }

  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View result = (View)viewCache.get(id);

    // A null entry counts as a miss, so an id not found in the layout is looked up again on each
    // call; before a view exists, null is returned and nothing is cached.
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

  public static final String getShopUrl() {
    return "https://shop.vendor.example/";
  }

  public static final String getHelpUrl() {
    return "https://www.vendor.example/help";
  }
}
