/*
 * Stand-in for Firebase's holder of the shared FirebaseAnalytics, which no registry here serves.
 */
package com.google.firebase.analytics;

public final class SharedAnalytics {

  /** The shared instance, made on first use by its callers. */
  public static FirebaseAnalytics instance;

  /** The lock its callers take to make it. */
  public static final Object LOCK = new Object();
}
