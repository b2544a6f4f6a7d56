/*
 * Resolves the app's launch activity from its manifest and drives it through create, start and
 * resume under Robolectric. It then prints the activity's title and class name, followed by the
 * text of every visible TextView in the content view, depth first.
 */
package com.belmefen.gotwifi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, as the launcher does, and prints what the
 * first screen shows. Not part of the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  @Test
  public void launch() throws Exception {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.belmefen.gotwifi");
    Class<? extends Activity> activityClass =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs create, start, postCreate, resume and visible, so the first screen's views
    // exist before printing.
    Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
    System.out.println(activity.getTitle() + " (" + activityClass.getSimpleName() + ")");
    print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
  }

  private static void print(View view) {
    // Skips invisible and gone views together with their whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Buttons are TextViews, so their labels are printed as well.
    if (view instanceof TextView) {
      System.out.println("[" + ((TextView) view).getText() + "]");
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
