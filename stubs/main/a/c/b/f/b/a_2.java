/*
 * Stand-in for Firebase's holder of the shared FirebaseAnalytics, which no registry here serves.
 */
package a.c.b.f.b;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class a_2 {

  /** The shared instance, made on first use by its callers. */
  public static FirebaseAnalytics a;

  /** The lock its callers take to make it. */
  public static final Object b = new Object();
}
