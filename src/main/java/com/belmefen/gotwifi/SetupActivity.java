/*
 * Drives the WiFi tag creation flow. It opens on a settings screen; continuing logs an analytics
 * event and pushes a summary screen onto the back stack, and the next step swaps in a success
 * screen, with Back or Done finishing the activity. NFC tag intents delivered to the activity go
 * to the shared NfcWriter, whose pending mode and config decide whether a WiFi record is written;
 * the result goes to the writer's callback and the mode is then cleared. Pausing turns off
 * foreground dispatch and drops the writer's activity reference.
 */
package com.belmefen.gotwifi;

import a.app.wifi.model.WifiConfig;
import app.nfc.NfcCallback;
import app.nfc.NfcWriter;
import app.setup.SuccessFragment;
import app.setup.SuccessListener;
import app.setup.WifiSettingsFragment;
import app.setup.WifiSettingsListener;
import app.setup.WifiSubmitListener;
import app.setup.WifiSummaryFragment;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.SharedAnalytics;

/**
 * Class implementation of [SetupActivity]
 * Main flow controller for creating WiFi
 **/
public final class SetupActivity extends AppCompatActivity implements WifiSettingsListener, WifiSubmitListener, SuccessListener {

    /**
     * Every screen change goes through here, in the same content container, with one shared set of
     * slide animations.
     */
    public final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
        // The first pair animates the forward change and the second pair the reverse when the
        // transaction is popped, so going back slides the opposite way.
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.content, fragment);
        // Only recorded transactions can be undone with Back; the summary is recorded so Back
        // returns to the settings screen.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
            transaction.add(R.id.content, new WifiSettingsFragment(), null);
            transaction.commit();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Called with the settings the user entered; it logs a non-identifying event, then shows them
     * for confirmation.
     */
    @Override
    public void onContinue(final WifiConfig config) {
        // Lazily create the shared analytics instance
        if (SharedAnalytics.instance == null) {
            // The second null check inside the lock keeps two racing callers from each creating an
            // instance; the first check skips locking once it exists.
            synchronized (SharedAnalytics.LOCK) {
                if (SharedAnalytics.instance == null) {
                    FirebaseApp firebaseApp = FirebaseApp.getInstance();
                    Intrinsics.checkExpressionValueIsNotNull(firebaseApp, "FirebaseApp.getInstance()");
                    SharedAnalytics.instance = FirebaseAnalytics.getInstance(firebaseApp.getApplicationContext());
                }
            }
        }
        // The field is read again after the lock so that it holds whichever instance won creation.
        FirebaseAnalytics analytics = SharedAnalytics.instance;
        if (analytics == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Log only the auth and encryption types, do not include anything else
        Bundle params = new Bundle();
        // Enum ordinals follow declaration order, so reordering the auth or encryption constants
        // changes the numbers already logged for the same choices.
        params.putLong("auth", config.authType.ordinal());
        params.putLong("encryption", config.encryptionType.ordinal());
        analytics.logEvent("create_wifi", params);

        // Launch wifi confirmation fragment
        WifiSummaryFragment wifiSummaryFragment = new WifiSummaryFragment();
        // The fragment reports back through this listener and shows this config, so both must be
        // set before it is attached.
        wifiSummaryFragment.listener = this;
        wifiSummaryFragment.config = config;
        replaceFragment(wifiSummaryFragment, true);
    }

    @Override
    public void onNextStep() {
        SuccessFragment successFragment = new SuccessFragment();
        successFragment.listener = this;
        // Not recorded on the back stack, so this change cannot be undone on its own with Back.
        replaceFragment(successFragment, false);
    }

    @Override
    public void onDone() {
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The check throws on null, so the following throw is never reached.
        if (intent == null) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            throw null;
        }
        super.onNewIntent(intent);
        NfcWriter nfcWriter = NfcWriter.Companion.getInstance(this);

        // Both plain tag and NDEF discovery intents are treated as a tag to write.
        if (Intrinsics.areEqual(NfcAdapter.ACTION_TAG_DISCOVERED, intent.getAction())
                || Intrinsics.areEqual(NfcAdapter.ACTION_NDEF_DISCOVERED, intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NfcWriter.WriteMode mode = nfcWriter.mode;

            // With no pending mode or no tag the intent is ignored and the mode is kept, so a
            // later tag can still satisfy the request.
            if (mode != null && tag != null) {
                if (mode == NfcWriter.WriteMode.WRITE_WIFI) {
                    try {
                        WifiConfig config = nfcWriter.config;
                        if (config == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // A null result means the write succeeded; any text is an error message,
                        // wrapped in an Exception for the callback.
                        String error = nfcWriter.buildWifiTagMessage(tag, config);
                        if (error != null) {
                            NfcCallback helper = nfcWriter.helper;
                            if (helper != null) {
                                helper.onError(new Exception(error));
                            }
                            nfcWriter.mode = null;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NfcCallback helper = nfcWriter.helper;
                        if (helper != null) {
                            helper.onError(e);
                        }
                        nfcWriter.mode = null;
                        return;
                    }
                    NfcCallback helper = nfcWriter.helper;
                    if (helper != null) {
                        // The callback receives the mode read before the write, not the cleared
                        // field.
                        helper.onSuccess(mode);
                    }
                    nfcWriter.mode = null;
                    return;
                }
                // Reached for any other mode; every handled path clears the mode, so one request
                // acts on at most one tag.
                NfcCallback helper = nfcWriter.helper;
                if (helper != null) {
                    helper.onUnhandled(mode);
                }
                nfcWriter.mode = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NfcWriter nfcWriter = NfcWriter.Companion.getInstance(this);
        try {
            NfcAdapter nfcAdapter = nfcWriter.nfcAdapter;
            if (nfcAdapter != null) {
                // Dispatch is turned off for the activity the writer holds; any failure is ignored
                // so the reference below is still cleared.
                nfcAdapter.disableForegroundDispatch(nfcWriter.activity);
            }
        } catch (Exception ignored) { }
        // The summary hands the activity over again when it resumes.
        nfcWriter.activity = null;
    }

}
