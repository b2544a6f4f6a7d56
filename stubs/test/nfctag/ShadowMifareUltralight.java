/*
 * Stand-in for an NFC tag, a device that Robolectric has none of: a Robolectric shadow of
 * MifareUltralight (named in robolectric.properties) over a type 2 tag's memory, kept in 4-byte
 * pages. Whoever makes a tag with newTag sets its data size, password and PACK; page 3 holds the
 * capability container made from that size. READ (0x30, page) answers the 16 bytes from that
 * page, PWD_AUTH (0x1B and 4 bytes) answers the PACK when the password matches and is lost as
 * a tag when not, and writePage stores the page. As on a device, a tag takes one connection at a
 * time: connect fails until close.
 */
package nfctag;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(MifareUltralight.class)
public class ShadowMifareUltralight extends ShadowBasicTagTechnology {

  private static final Map<Tag, ShadowMifareUltralight> TAGS = new HashMap<>();

  @RealObject private MifareUltralight realUltralight;

  private byte[] memory;
  private byte[] password;
  private byte[] pack;
  private boolean connected;

  /** Makes an NXP tag with dataBytes of user memory after its four header pages. */
  public static Tag newTag(int dataBytes, byte[] password, byte[] pack) {
    Bundle nfcA = new Bundle();
    nfcA.putShort("sak", (short) 0);
    nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
    Tag tag = Tag.createMockTag(new byte[] {0x04, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06},
        new int[] {TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
        new Bundle[] {nfcA, new Bundle()}, 0);
    ShadowMifareUltralight chip = new ShadowMifareUltralight();
    chip.memory = new byte[4 * MifareUltralight.PAGE_SIZE + dataBytes];
    chip.memory[12] = (byte) 0xE1;
    chip.memory[13] = 0x10;
    chip.memory[14] = (byte) (dataBytes / 8);
    chip.password = password;
    chip.pack = pack;
    TAGS.put(tag, chip);
    return tag;
  }

  private ShadowMifareUltralight chip() {
    return TAGS.get(realUltralight.getTag());
  }

  @Implementation
  protected void connect() throws IOException {
    ShadowMifareUltralight chip = chip();
    if (chip.connected) {
      throw new IllegalStateException("Close other technology first!");
    }
    chip.connected = true;
    super.connect();
  }

  @Implementation
  protected void close() {
    chip().connected = false;
    super.close();
  }

  @Implementation
  protected byte[] transceive(byte[] data) throws IOException {
    // Answers without checking for a connection, unlike MifareUltralight, whose transceive throws
    // IllegalStateException before connect.
    ShadowMifareUltralight chip = chip();
    if (data[0] == 0x30) {
      int start = data[1] * MifareUltralight.PAGE_SIZE;
      return Arrays.copyOfRange(chip.memory, start, start + 4 * MifareUltralight.PAGE_SIZE);
    }
    if (data[0] == 0x1B) {
      if (Arrays.equals(Arrays.copyOfRange(data, 1, data.length), chip.password)) {
        return chip.pack;
      }
      throw new TagLostException("Tag was lost.");
    }
    throw new IOException("Transceive failed");
  }

  @Implementation
  protected void writePage(int pageOffset, byte[] data) {
    // Copies the page straight into memory whether connected or not, unlike MifareUltralight,
    // whose writePage checks the connection and sends a WRITE (0xA2) command through transceive.
    System.arraycopy(data, 0, chip().memory, pageOffset * MifareUltralight.PAGE_SIZE,
        MifareUltralight.PAGE_SIZE);
  }
}
