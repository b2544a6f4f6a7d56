/*
 * Dispatches clicks from the menu screen's buttons by the index MenuFragment gives each listener.
 * Indices 0 and 1 log an analytics event and open the shop or help page with an ACTION_VIEW
 * intent. Index 2 tells the host whether the privacy choice was stored as agreed. The analytics
 * object sits in a static field shared with PrivacyClickListener and is created on first use, and
 * the agreed flag is the one PrivacyClickListener writes into the activity's private preferences.
 */
package app.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.SharedAnalytics;

public final class MenuClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    int index = this.index;
    if (index != 0) {
      if (index != 1) {
        if (index != 2) {
          // An index other than 0, 1 or 2 reaches throw null, which raises a NullPointerException.
          throw null;
        }
        Activity activity = ((MenuFragment)this.fragment).getActivity();
        // If the fragment has no activity or the preferences are missing, the click does nothing
        // and the host hears neither callback.
        if (activity != null) {
          SharedPreferences sharedPreferences = activity.getPreferences(Activity.MODE_PRIVATE);
          if (sharedPreferences != null) {
            // A missing key reads as false, so a user who never answered is reported as having
            // declined.
            if (sharedPreferences.getBoolean("PrivacyAgreed", false)) {
              PrivacyChoiceListener listener = ((MenuFragment)this.fragment).listener;
              if (listener != null) {
                listener.onPrivacyAgreed();
              }
            } else {
              PrivacyChoiceListener listener = ((MenuFragment)this.fragment).listener;
              if (listener != null) {
                listener.onPrivacyDeclined();
              }
            }
          }
        }
      } else {
        // Lazily creates the shared analytics instance
        if (SharedAnalytics.instance == null) {
          // The unlocked check skips locking once the instance exists; the second check inside the
          // lock stops two racing clicks from both creating it.
          synchronized (SharedAnalytics.LOCK) {
            if (SharedAnalytics.instance == null) {
              FirebaseApp firebaseApp = FirebaseApp.getInstance();
              SharedAnalytics.instance = FirebaseAnalytics.getInstance(firebaseApp.getApplicationContext());
            }
          }
        }
        FirebaseAnalytics firebase = SharedAnalytics.instance;
        firebase.logEvent("visit_help", null);
        Intent intent = new Intent(
            Intent.ACTION_VIEW,
            Uri.parse(MenuFragment.getHelpUrl())
        );
        ((MenuFragment)this.fragment).startActivity(intent);
      }
    } else {
      // Lazily creates the shared analytics instance
      if (SharedAnalytics.instance == null) {
        synchronized (SharedAnalytics.LOCK) {
          if (SharedAnalytics.instance == null) {
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            SharedAnalytics.instance = FirebaseAnalytics.getInstance(firebaseApp.getApplicationContext());
          }
        }
      }
      FirebaseAnalytics firebase = SharedAnalytics.instance;
      firebase.logEvent("visit_shop", null);
      Intent intent = new Intent(
          Intent.ACTION_VIEW,
          Uri.parse(MenuFragment.getShopUrl())
      );
      ((MenuFragment)this.fragment).startActivity(intent);
    }
  }

  public MenuClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  public final int index;

  public final Object fragment;
}
