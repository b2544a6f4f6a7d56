/*
 * Stand-in for Firebase Analytics, which no registry here serves. It sends nothing anywhere: each
 * logged event goes to Logcat under the tag FirebaseAnalytics, with its name and parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

  public static FirebaseAnalytics getInstance(Context context) {
    // New object per call; Firebase returns one shared instance.
    return new FirebaseAnalytics();
  }

  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
  }
}
