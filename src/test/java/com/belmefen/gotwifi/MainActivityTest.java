/*
 * Robolectric tests of the launcher screen: the three menu buttons, the analytics event each
 * action logs, the pages opened as ACTION_VIEW intents, and the privacy step that holds setup back
 * until agreement is stored in the activity's preferences. Each test builds a fresh MainActivity,
 * and every click drains the main looper so that fragment changes have run before the asserts.
 */
package com.belmefen.gotwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import a.app.wifi.ViewIds;

import app.setup.MenuFragment;
import app.setup.PrivacyFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private MainActivity activity;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * Idles the main looper so that work the click posted, such as a fragment transaction, has run
   * before the next lookup.
   */
  private void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * logEvent writes each event to Logcat under this tag, name first and then any Bundle, so an
   * event without parameters is just its name, such as visit_shop.
   */
  private static List<String> events() {
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
      events.add(item.msg);
    }
    return events;
  }

  /**
   * getNextStartedActivity removes the intent it returns, so two calls in a row check two starts
   * in order.
   */
  private void assertOpened(String url) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());
  }

  private void assertSetupStarted() {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
  }

  /**
   * getPreferences reads the file named for this activity class, so this returns the flag the
   * privacy step is expected to store there, or false when it is absent.
   */
  private boolean privacyAgreed() {
    return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("PrivacyAgreed", false);
  }

  @Test
  public void startShowsTheMenu() {
    assertEquals("Shop", ((Button) activity.findViewById(ViewIds.btnShop)).getText().toString());
    assertEquals("Help", ((Button) activity.findViewById(ViewIds.btnHelp)).getText().toString());
    assertEquals("Set up", ((Button) activity.findViewById(ViewIds.btnSetup)).getText().toString());
  }

  @Test
  public void recreatedActivityShowsTheMenuOnce() {
    // recreate saves and restores the activity; a single fragment afterwards means the restored
    // menu was not added a second time.
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class).setup().recreate();

    assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
  }

  @Test
  public void shopLogsAndOpensTheShop() {
    click(ViewIds.btnShop);

    assertEquals(List.of("visit_shop"), events());
    assertOpened(MenuFragment.getShopUrl());
  }

  @Test
  public void helpLogsAndOpensHelp() {
    click(ViewIds.btnHelp);

    assertEquals(List.of("visit_help"), events());
    assertOpened(MenuFragment.getHelpUrl());
  }

  @Test
  public void setupBeforeAgreeingShowsPrivacyAndBackReturnsToMenu() {
    // Without agreement, the privacy screen replaces the menu and nothing is started yet.
    click(ViewIds.btnSetup);

    assertNull(activity.findViewById(ViewIds.btnShop));
    assertNotNull(activity.findViewById(ViewIds.btnAgree));
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Back pops the privacy screen, so it must have been added to the back stack.
    activity.getOnBackPressedDispatcher().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(activity.findViewById(ViewIds.btnShop));
    assertNull(activity.findViewById(ViewIds.btnAgree));
  }

  @Test
  public void privacyAndTermsLinksLogAndOpenTheirPages() {
    click(ViewIds.btnSetup);

    click(ViewIds.btnPrivacy);
    assertOpened(PrivacyFragment.getPrivacyUrl());
    click(ViewIds.btnTos);
    assertOpened(PrivacyFragment.getTosUrl());

    // Both link clicks log an event, in click order.
    assertEquals(List.of("view_privacy_policy", "view_terms_of_service"), events());
  }

  @Test
  public void agreeStoresTheFlagStartsSetupAndLaterSetupSkipsPrivacy() {
    click(ViewIds.btnSetup);
    click(ViewIds.btnAgree);

    assertEquals(List.of("privacy_agreed"), events());
    assertTrue(privacyAgreed());
    assertNotNull(activity.findViewById(ViewIds.btnShop));
    assertSetupStarted();

    // With the flag stored, setup starts directly and the privacy screen is skipped.
    click(ViewIds.btnSetup);

    assertNull(activity.findViewById(ViewIds.btnAgree));
    assertSetupStarted();
  }

  @Test
  public void disagreeReturnsToMenuStoresNothingAndStartsNoSetup() {
    click(ViewIds.btnSetup);
    click(ViewIds.btnDisagree);

    assertEquals(List.of("privacy_disagreed"), events());
    assertFalse(privacyAgreed());
    assertNotNull(activity.findViewById(ViewIds.btnShop));
    assertNull(activity.findViewById(ViewIds.btnDisagree));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
