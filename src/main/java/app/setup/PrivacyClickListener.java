/*
 * Handles the privacy screen's four buttons by the index PrivacyFragment assigns. Indices 0 and 1
 * log an event and open the privacy policy or terms page. Index 2 logs agreement, stores the
 * PrivacyAgreed flag and tells the host, and index 3 logs disagreement and tells the host without
 * storing anything. Each branch first gets the static analytics object shared with
 * MenuClickListener, creating it under a lock if needed. Only the agree path writes the flag that
 * MenuClickListener later reads to choose between its agreed and declined callbacks.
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

public final class PrivacyClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    int index = this.index;
    if (index != 0) {
      if (index != 1) {
        if (index != 2) {
          if (index != 3) {
            // Any index other than 0 to 3 raises a NullPointerException through throw null.
            throw null;
          }
          // Lazily creates the shared analytics instance
          if (SharedAnalytics.instance == null) {
            // The outer check avoids the lock after first creation; the inner one keeps two
            // threads from both building the instance.
            synchronized (SharedAnalytics.LOCK) {
              if (SharedAnalytics.instance == null) {
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                SharedAnalytics.instance = FirebaseAnalytics.getInstance(firebaseApp.getApplicationContext());
              }
            }
          }

          FirebaseAnalytics firebase = SharedAnalytics.instance;

          firebase.logEvent("privacy_disagreed", null);

          PrivacyDoneListener privacyDoneListener = ((PrivacyFragment)this.fragment).listener;

          if (privacyDoneListener != null) {
            // Disagreeing leaves the preferences untouched, so an agreement stored earlier still
            // stands.
            privacyDoneListener.onPrivacyDone();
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

          firebase.logEvent("privacy_agreed", null);

          // If the activity or its preferences are missing, the agreement is logged but neither
          // stored nor reported to the host.
          Activity activity = ((PrivacyFragment)this.fragment).getActivity();

          if (activity != null) {
            // These preferences belong to this activity, and
            // MenuClickListener reads the same key from them.
            SharedPreferences sharedPreferences = activity.getPreferences(Activity.MODE_PRIVATE);

            if (sharedPreferences != null) {
              // commit writes synchronously before the host is told, so a later read of the flag
              // already sees true.
              sharedPreferences.edit().putBoolean("PrivacyAgreed", true).commit();

              PrivacyDoneListener privacyDoneListener = ((PrivacyFragment)this.fragment).listener;

              if (privacyDoneListener != null) {
                privacyDoneListener.onPrivacyDone();
              }
            }
          }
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

        // Neither page-opening branch calls the host listener; only indices 2 and 3 do.
        firebase.logEvent("view_terms_of_service", null);

        Intent intent =
          new Intent(Intent.ACTION_VIEW, Uri.parse(PrivacyFragment.getTosUrl()));

        ((PrivacyFragment)this.fragment).startActivity(intent);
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

      firebase.logEvent("view_privacy_policy", null);

      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
          PrivacyFragment.getPrivacyUrl()
      ));

      ((PrivacyFragment)this.fragment).startActivity(intent);
    }
  }

  public PrivacyClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  public final int index;

  public final Object fragment;
}
