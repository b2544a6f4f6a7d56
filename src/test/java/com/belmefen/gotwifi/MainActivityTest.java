package com.belmefen.gotwifi;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import a.app.wifi.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startShowsTheMenu() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertEquals("Shop", ((Button) activity.findViewById(ViewIds.btnShop)).getText().toString());
    assertEquals("Help", ((Button) activity.findViewById(ViewIds.btnHelp)).getText().toString());
    assertEquals("Set up", ((Button) activity.findViewById(ViewIds.btnSetup)).getText().toString());
  }
}
