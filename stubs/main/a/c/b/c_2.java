/*
 * Stand-in for the Firebase app object (FirebaseApp), which no registry here serves: it only
 * holds the application's context for the analytics stand-in.
 */
package a.c.b;

import android.app.ActivityThread;
import android.content.Context;

public final class c_2 {

  /** The application context. */
  public final Context a_5;

  private c_2(Context context) {
    a_5 = context;
  }

  /** FirebaseApp.getInstance(): the app object of this process. */
  public static c_2 b() {
    return new c_2(ActivityThread.currentApplication());
  }

  /** Checks that the app object is still usable; this stand-in always is. */
  public void a() {
  }
}
