package com.belmefen.gotwifi;

import app.setup.MenuFragment;
import app.setup.PrivacyChoiceListener;
import app.setup.PrivacyDoneListener;
import app.setup.PrivacyFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class implementation of [MainActivity]
 * Controls Privacy flow and user agreement
 * before continuing to [SetupActivity]
 **/
public final class MainActivity extends AppCompatActivity implements PrivacyChoiceListener, PrivacyDoneListener {

    /**
     * Created once per activity instance; this same object is placed in the content area when the
     * activity is first created. A recreated activity shows the menu restored from its saved state.
     */
    public final MenuFragment homeFragment = new MenuFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // A recreated activity gets its menu back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
            transaction.add(R.id.content, homeFragment, null);
            transaction.commit();
        }
    }

    /**
     * Agreement goes straight to setup without storing anything, and this activity is not
     * finished, so it stays below SetupActivity.
     */
    @Override
    public void onPrivacyAgreed() {
        startActivity(new Intent(this, SetupActivity.class));
    }

    @Override
    public void onPrivacyDeclined() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
        transaction.replace(R.id.content, new PrivacyFragment());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPrivacyDone() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pop the privacy screen off the back stack
        fragmentManager.popBackStack();
        // These preferences are private to this activity, and a missing "PrivacyAgreed" key reads
        // as false, so setup starts only once the flag was stored as true.
        SharedPreferences settings =
                getPreferences(MODE_PRIVATE);
        boolean privacyAgreed = settings.getBoolean("PrivacyAgreed", false);
        if (privacyAgreed) {
            startActivity(new Intent(this, SetupActivity.class));
        }
    }

}
