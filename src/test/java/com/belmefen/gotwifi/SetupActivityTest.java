/*
 * Robolectric tests of SetupActivity's form and summary steps: the default spinner choices and
 * font, the advanced toggle, the empty-name check, the event that continue logs, the type names
 * the summary shows, and back navigation between the steps. Each test starts a fresh activity on
 * the form, and every click drains the main looper before the asserts.
 */
package com.belmefen.gotwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import a.app.wifi.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

  private SetupActivity activity;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private void enter(String ssid, String secret) {
    ((EditText) activity.findViewById(ViewIds.etSsid)).setText(ssid);
    ((EditText) activity.findViewById(ViewIds.etSecret)).setText(secret);
  }

  private static List<ShadowLog.LogItem> events() {
    return ShadowLog.getLogsForTag("FirebaseAnalytics");
  }

  /**
   * Both spinner layouts share the toggle state, and the button's label names the state it would
   * switch to.
   */
  private void assertAdvancedShown(boolean shown, String buttonText) {
    int visibility = shown ? View.VISIBLE : View.GONE;
    assertEquals(visibility, activity.findViewById(ViewIds.layoutAuth).getVisibility());
    assertEquals(visibility, activity.findViewById(ViewIds.layoutEncryption).getVisibility());
    assertEquals(buttonText, text(ViewIds.btnAdvanced));
  }

  @Test
  public void advancedButtonShowsAndHidesTheSpinners() {
    // The defaults are spinner positions 5 and 3, the ordinals of WPA2_PERSONAL and AES.
    assertAdvancedShown(false, "advanced");
    assertEquals("wpa2 personal",
        ((Spinner) activity.findViewById(ViewIds.spinnerAuth)).getSelectedItem());
    assertEquals("aes",
        ((Spinner) activity.findViewById(ViewIds.spinnerEncryption)).getSelectedItem());
    // assertSame relies on ResourcesCompat returning the same cached Typeface that the layout's
    // fields received.
    Typeface latoLight = ResourcesCompat.getFont(activity, R.font.lato_light);
    assertNotNull(latoLight);
    assertSame(latoLight, ((EditText) activity.findViewById(ViewIds.etSsid)).getTypeface());
    assertSame(latoLight, ((EditText) activity.findViewById(ViewIds.etSecret)).getTypeface());

    click(ViewIds.btnAdvanced);
    assertAdvancedShown(true, "simple");

    click(ViewIds.btnAdvanced);
    assertAdvancedShown(false, "advanced");
  }

  @Test
  public void emptyNameIsRefused() {
    // With the SSID left empty, continue sets the error and stays on the form without logging
    // anything.
    click(ViewIds.btnContinue);

    assertEquals("cannot be empty",
        ((TextInputLayout) activity.findViewById(ViewIds.ssidInput)).getError().toString());
    assertNotNull(activity.findViewById(ViewIds.btnContinue));
    assertNull(activity.findViewById(ViewIds.tvSsid));
    assertTrue(events().isEmpty());
  }

  @Test
  public void continueLogsTheTypesAndShowsTheSummaryAndBackReturnsToTheForm() {
    // Position 1 is WPA_PERSONAL and position 2 is TKIP; the event logs these positions, while the
    // summary shows the enum names.
    enter("Home", "secret word");
    ((Spinner) activity.findViewById(ViewIds.spinnerAuth)).setSelection(1);
    ((Spinner) activity.findViewById(ViewIds.spinnerEncryption)).setSelection(2);
    click(ViewIds.btnContinue);

    assertEquals(1, events().size());
    String event = events().get(0).msg;
    // The message is the event name, a space, and then the text of the parameter Bundle.
    assertTrue(event, event.startsWith("create_wifi "));
    assertTrue(event, event.contains("auth=1"));
    assertTrue(event, event.contains("encryption=2"));
    assertEquals("Home", text(ViewIds.tvSsid));
    assertEquals("WPA_PERSONAL", text(ViewIds.tvAuth));
    assertEquals("TKIP", text(ViewIds.tvEncryption));

    // Back pops the summary, and the form returns with its entered text kept.
    activity.getOnBackPressedDispatcher().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();

    assertNull(activity.findViewById(ViewIds.tvSsid));
    assertEquals("Home", text(ViewIds.etSsid));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void noSecretMeansAnOpenNetwork() {
    // An empty secret overrides the default auth with OPEN, which is logged as position 0, while
    // encryption keeps its default of AES.
    enter("Cafe", "");
    click(ViewIds.btnContinue);

    assertTrue(events().get(0).msg.contains("auth=0"));
    assertEquals("OPEN", text(ViewIds.tvAuth));
    assertEquals("AES", text(ViewIds.tvEncryption));
  }

  @Test
  public void recreatedActivityShowsTheFormOnce() {
    // A single fragment after recreate means the restored form was not added twice.
    ActivityController<SetupActivity> controller =
        Robolectric.buildActivity(SetupActivity.class).setup().recreate();

    assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
  }

  @Test
  public void backOnTheFormFinishesSetup() {
    // btnBack on the first step finishes the activity.
    click(ViewIds.btnBack);

    assertTrue(activity.isFinishing());
  }
}
