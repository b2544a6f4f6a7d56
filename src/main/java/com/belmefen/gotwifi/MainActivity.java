package com.belmefen.gotwifi;

import app.setup.MenuFragment;
import app.setup.PrivacyChoiceListener;
import app.setup.PrivacyDoneListener;
import app.setup.PrivacyFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import b.b.k.e;
import b.k.d.r;
import b.k.d.z;

import c.k.b.h;

/**
 * Class implementation of [MainActivity]
 * Controls Privacy flow and user agreement
 * before continuing to [SetupActivity]
 **/
public final class MainActivity extends e implements PrivacyChoiceListener, PrivacyDoneListener {

    /**
     * Created once per activity instance; this same object is placed in the content area when the
     * activity is created.
     */
    public final MenuFragment homeFragment = new MenuFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        r fragmentManager = s();
        h.b(fragmentManager, "supportFragmentManager");
        z transaction = new b.k.d.a_2(fragmentManager);
        h.b(transaction, "fragmentManager.beginTransaction()");
        transaction.e(R.id.content, homeFragment, null, 1);
        transaction.d();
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
        r fragmentManager = s();
        h.b(fragmentManager, "supportFragmentManager");
        z transaction = new b.k.d.a_2(fragmentManager);
        h.b(transaction, "fragmentManager.beginTransaction()");
        transaction.f(R.id.content, new PrivacyFragment());
        transaction.f = 4099;
        transaction.c(null);
        transaction.d();
    }

    @Override
    public void onPrivacyDone() {
        r fragmentManager = s();
        // Pop the privacy screen off the back stack
        fragmentManager.z(fragmentManager.new f(null, -1, 0), false);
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
