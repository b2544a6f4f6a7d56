/*
 * Robolectric tests that deliver an emulated tag to the summary as a new intent. They check what
 * ends up in tag memory and the messages shown for a tag without Ultralight, a refused password or
 * too little space. They also check the move to the done screen, recreation, and that foreground
 * dispatch is on only while the summary is resumed.
 */
package com.belmefen.gotwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import a.app.wifi.ViewIds;

import app.nfc.NfcWriter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import nfctag.ShadowMifareUltralight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TagWriteTest {

  /**
   * The writer's default password must equal these four bytes, because the emulated tag compares
   * everything after the 0x1B byte with them and answers with PACK on a match.
   */
  private static final byte[] PASSWORD = "XXXX".getBytes(StandardCharsets.US_ASCII);
  private static final byte[] PACK = "f5".getBytes(StandardCharsets.US_ASCII);

  private ActivityController<SetupActivity> controller;
  private SetupActivity activity;

  /** Opens the summary of "Home" (wpa2 personal, aes), the writer armed by it. */
  @Before
  public void showSummary() throws Exception {
    // The writer is one per process; each test starts as a fresh process would.
    Field instance = NfcWriter.class.getDeclaredField("INSTANCE");
    // INSTANCE is static, so without clearing it a writer armed by an earlier test's activity
    // would carry over.
    instance.setAccessible(true);
    instance.set(null, null);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_NFC, true);
    controller = Robolectric.buildActivity(SetupActivity.class).setup();
    activity = controller.get();
    ((EditText) activity.findViewById(ViewIds.etSsid)).setText("Home");
    ((EditText) activity.findViewById(ViewIds.etSecret)).setText("secret word");
    click(ViewIds.btnContinue);
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void deliver(String action, Tag tag) {
    // Goes through onNewIntent, the path a tag intent takes to an activity that is already
    // running.
    controller.newIntent(new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String message() {
    return ((TextView) activity.findViewById(ViewIds.tvMessage)).getText().toString();
  }

  /**
   * Strings go in as UTF-8 and byte arrays unchanged; an Integer becomes one byte holding its low
   * 8 bits, so lengths here must be under 256.
   */
  private static byte[] bytes(Object... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object part : parts) {
      if (part instanceof String) {
        out.writeBytes(((String) part).getBytes(StandardCharsets.UTF_8));
      } else if (part instanceof byte[]) {
        out.writeBytes((byte[]) part);
      } else {
        out.write((Integer) part);
      }
    }
    return out.toByteArray();
  }

  @Test
  public void tagGetsTheUriAndWifiRecordsAndSuccessShows() throws Exception {
    // 144 data bytes, so the capability container records 144 / 8 = 18.
    Tag tag = ShadowMifareUltralight.newTag(144, PASSWORD, PACK);
    deliver(NfcAdapter.ACTION_TAG_DISCOVERED, tag);

    MifareUltralight ultralight = MifareUltralight.get(tag);
    ultralight.connect();
    ByteArrayOutputStream memory = new ByteArrayOutputStream();
    // Nine READs, at pages 4, 8 and so on up to 36, each return 16 bytes and together cover all
    // 144 data bytes.
    for (int page = 4; page < 40; page += 4) {
      memory.writeBytes(ultralight.transceive(new byte[] {0x30, (byte) page}));
    }
    byte[] tlv = memory.toByteArray();
    // A Type 2 tag holds NDEF as a TLV: 0x03, a one-byte length, the message, and then the 0xFE
    // terminator.
    int length = tlv[1] & 0xFF;
    assertEquals(0x03, tlv[0]);
    assertEquals((byte) 0xFE, tlv[2 + length]);
    NdefRecord[] records = new NdefMessage(Arrays.copyOfRange(tlv, 2, 2 + length)).getRecords();
    assertEquals(2, records.length);
    // The URI record carries the SSID and password in its fragment, with the space form-encoded as
    // a plus sign.
    assertEquals("https://www.wifi-tag.example/app#s=Home&p=secret+word",
        records[0].toUri().toString());
    assertEquals("application/vnd.wfa.wsc", records[1].toMimeType());
    // Each attribute is two type bytes, a two-byte length and the value: "Home" is 4 bytes long
    // and "secret word" is 11, while 00 20 and 00 08 are the codes of the defaults WPA2_PERSONAL
    // and AES.
    byte[] credential = bytes(0x10, 0x26, 0, 1, 1,
        0x10, 0x45, 0, 4, "Home",
        0x10, 0x03, 0, 2, 0, 0x20,
        0x10, 0x0f, 0, 2, 0, 0x08,
        0x10, 0x27, 0, 11, "secret word",
        0x10, 0x20, 0, 6, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF);
    // The credential adds up to 5+8+6+6+15+10 = 50 bytes, so the wrapping attribute's length is 0,
    // 50.
    assertArrayEquals(bytes(0x10, 0x0E, 0, credential.length, credential),
        records[1].getPayload());

    assertNotNull(activity.findViewById(ViewIds.btnDone));
    assertNull(activity.findViewById(ViewIds.tvMessage));
  }

  @Test
  public void tagWithoutUltralightIsRefused() {
    // A tag with NfcA only and no MIFARE Ultralight technology, delivered as NDEF_DISCOVERED to
    // show that this action is handled as well.
    Bundle nfcA = new Bundle();
    nfcA.putShort("sak", (short) 0x08);
    nfcA.putByteArray("atqa", new byte[] {0x04, 0x00});
    Tag tag = Tag.createMockTag(new byte[] {0x01, 0x02, 0x03, 0x04},
        new int[] {TagTechnology.NFC_A}, new Bundle[] {nfcA}, 0);
    deliver(NfcAdapter.ACTION_NDEF_DISCOVERED, tag);

    assertEquals(
        "This fridge magnet isn't configured correctly, please contact support.", message());
    assertNull(activity.findViewById(ViewIds.btnDone));
  }

  @Test
  public void refusedPasswordIsReported() {
    // The emulated tag throws TagLostException on a wrong password, which the summary is expected
    // to show as "Password Required".
    deliver(NfcAdapter.ACTION_TAG_DISCOVERED,
        ShadowMifareUltralight.newTag(144, "1234".getBytes(StandardCharsets.US_ASCII), PACK));

    assertEquals("Password Required", message());
  }

  @Test
  public void tooSmallTagIsReported() throws Exception {
    // Only 48 data bytes (capability size 6), which the writer is expected to refuse.
    Tag tag = ShadowMifareUltralight.newTag(48, PASSWORD, PACK);
    deliver(NfcAdapter.ACTION_TAG_DISCOVERED, tag);

    assertEquals("Not enough space on tag", message());
    MifareUltralight ultralight = MifareUltralight.get(tag);
    ultralight.connect();
    // Page 4 still starts with 0, so the size was checked before anything was written.
    assertEquals(0, ultralight.transceive(new byte[] {0x30, 4})[0]);
  }

  @Test
  public void recreatedSummaryKeepsTheNetworkAndStillGoesOn() {
    // The recreated summary gets its network back from saved state and arms the writer again when
    // it resumes.
    controller.recreate();
    activity = controller.get();

    assertEquals("Home", ((TextView) activity.findViewById(ViewIds.tvSsid)).getText().toString());
    deliver(NfcAdapter.ACTION_TAG_DISCOVERED, ShadowMifareUltralight.newTag(144, PASSWORD, PACK));
    assertNotNull(activity.findViewById(ViewIds.btnDone));
  }

  @Test
  public void doneFinishesSetup() {
    deliver(NfcAdapter.ACTION_TAG_DISCOVERED, ShadowMifareUltralight.newTag(144, PASSWORD, PACK));
    click(ViewIds.btnDone);

    assertTrue(activity.isFinishing());
  }

  @Test
  public void summaryArmsForegroundDispatchAndPauseTurnsItOff() {
    NfcAdapter adapter = NfcWriter.Companion.getInstance(activity).nfcAdapter;
    // Foreground dispatch is enabled for this activity while the summary is resumed, and pausing
    // the activity disables it.
    assertSame(activity, shadowOf(adapter).getEnabledActivity());

    controller.pause();

    assertSame(activity, shadowOf(adapter).getDisabledActivity());
  }
}
