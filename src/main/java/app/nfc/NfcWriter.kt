/*
 * Writes a Wi-Fi network to an NFC tag so that phones can join it by tapping. enableWriting stores
 * the activity, the WifiConfig and a tag password, then turns on foreground dispatch so that tag
 * intents come back to that activity. buildWifiTagMessage builds a two-record NDEF message (a URL
 * and a WSC credential), authenticates to the tag with the stored password, checks the free space,
 * and writes the bytes page by page. It returns null on success or a message string that can be
 * shown to the user. A single shared instance comes from getInstance.
 */
package app.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.MifareUltralight
import android.util.Log
import a.app.wifi.model.WifiConfig
import java.net.URLEncoder

/**
 * The constructor's activity supplies the NFC adapter and the class that the pending intent
 * reopens, while the activity field is set later by enableWriting.
 */
class NfcWriter(activity: Activity) {
    @JvmField var helper: NfcCallback? = null
    @JvmField var activity: Activity? = null
    /**
     * This is null when the device has no NFC adapter, and each use is null-safe.
     */
    @JvmField val nfcAdapter: NfcAdapter?
    private val pendingIntent: PendingIntent
    private val intentFilters: Array<IntentFilter>
    private val techLists: Array<Array<String>>

    @JvmField var mode: WriteMode? = null

    /**
     * This is assigned only in enableWriting, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: WifiConfig
    /**
     * This is the tag's access password used by auth, which is separate from config.password, the
     * network key that is written to the tag.
     */
    private var password: String? = null

    init {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        // SINGLE_TOP sends the tag intent to the running activity instance instead of starting a
        // new copy of it.
        pendingIntent = PendingIntent.getActivity(activity, 0, Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
        intentFilters = arrayOf(IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED), IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED), IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED))
        // An empty tech list puts no technology filter on the tag intents.
        techLists = arrayOf()
        intentFilters[0].addCategory(Intent.CATEGORY_DEFAULT)
        intentFilters[1].addCategory(Intent.CATEGORY_DEFAULT)
        intentFilters[2].addCategory(Intent.CATEGORY_DEFAULT)
        try {
            // Only the NDEF filter gets a data type, so it matches NDEF tags of any MIME type.
            intentFilters[0].addDataType("*/*")
        } catch (e: IntentFilter.MalformedMimeTypeException) {
            e.printStackTrace()
        }
    }

    /**
     * This must run while the activity is resumed, because enableForegroundDispatch needs a
     * foreground activity.
     */
    fun enableWriting(
        activity: Activity?,
        config: WifiConfig,
        password: String?
    ) {
        this.activity = activity
        this.mode = WriteMode.WRITE_WIFI
        this.config = config
        this.password = password
        nfcAdapter?.enableForegroundDispatch(activity, pendingIntent, intentFilters, techLists)
    }

    /**
     * The Tag comes from the dispatched intent, and the WifiConfig passed here is encoded instead
     * of the stored field.
     */
    fun buildWifiTagMessage(tag: Tag, config: WifiConfig): String? {
        // URLEncoder encodes a space as '+', so SSID "My Net" becomes s=My+Net.
        var urlString = "https://www.wifi-tag.example/app#s=" + URLEncoder.encode(config.ssid, "utf-8")
        config.password?.let {
            if (it.isNotEmpty()) {
                urlString += ("&p=" + URLEncoder.encode(it, "utf-8"))
            }
        }
        val uriRecord = NdefRecord.createUri(Uri.parse(urlString))

        val typeBytes = "application/vnd.wfa.wsc".toByteArray(charset("US-ASCII"))
        val idBytes = byteArrayOf(0x01)
        val ssidBytes = config.ssid.toByteArray(Charsets.UTF_8)
        val passwordBytes = config.password?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
        // Each length is stored as a single byte.
        val ssidLengthByte = ssidBytes.size.toByte()
        val passwordLengthByte = passwordBytes.size.toByte()
        val authenticationType = byteArrayOf(0x00.toByte(), config.authType.code)
        val encryptionType = byteArrayOf(0x00.toByte(), config.encryptionType.code)

        /*
         * WSC credential attributes, each as {0x10, attribute id, 0, length} followed by the value:
         * network index, SSID, authentication type, encryption type, network key
         * and a broadcast MAC address.
         */
        var subMessage = byteArrayOf(0x10.toByte(), 0x26.toByte(), 0x00, 0x01, 0x01)
        // Worked size: SSID "Home" (4 bytes) and password "secret12" (8 bytes) give 5+8+6+6+12+10
        // = 47 bytes.
        subMessage = subMessage + byteArrayOf(0x10, 0x45, 0, ssidLengthByte) + ssidBytes
        subMessage = subMessage + byteArrayOf(0x10, 0x03, 0, 0x02) + authenticationType
        subMessage = subMessage + byteArrayOf(0x10, 0x0f, 0, 0x02) + encryptionType
        subMessage = subMessage + byteArrayOf(0x10, 0x27, 0, passwordLengthByte) + passwordBytes
        subMessage = subMessage + byteArrayOf(0x10, 0x20, 0, 6, 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())

        // The outer attribute wraps all sub-attributes, so the example payload is 4+47 = 51 bytes.
        val payload = byteArrayOf(0x10, 0x0E, 0, subMessage.size.toByte()) + subMessage

        val wifiRecord = NdefRecord(NdefRecord.TNF_MIME_MEDIA, typeBytes, idBytes, payload)

        val newMessage = NdefMessage(arrayOf(uriRecord, wifiRecord)).toByteArray()

        // Tags that do not expose MifareUltralight get an error string back, and nothing is
        // written to them.
        val ultralight = MifareUltralight.get(tag)
            ?: return "This fridge magnet isn't configured correctly, please contact support."
        ultralight.connect()

        // Closed on every way out, so the tag can be connected again.
        try {
            // If no password was stored, the literal fallback is sent, and a failed authentication
            // stops the write before anything is written.
            val authenticated = auth(ultralight, password ?: "XXXX")
            if (!authenticated) {
                return "Password Required"
            }

            // Wrap the message in an NDEF TLV block followed by the terminator TLV
            val tlvMessage = byteArrayOf(0x03, newMessage.size.toByte()) +
                    newMessage +
                    byteArrayOf(0xFE.toByte())
            // Example: a 40-byte NDEF message becomes a 42-byte TLV block, which is compared
            // against the tag's reported space.
            val memoryError = checkRequiredMemory(ultralight, tlvMessage)
            if (memoryError != null) return memoryError

            // Initialise Page Array
            val mutableMessage = tlvMessage.toList().chunked(MifareUltralight.PAGE_SIZE).toMutableList()
            val lastPage = mutableMessage.lastOrNull()
            // The last chunk is padded with zeros to a full page, because writePage needs exactly
            // PAGE_SIZE bytes.
            if (lastPage != null && lastPage.size < MifareUltralight.PAGE_SIZE) {
                val paddedPage = lastPage.toMutableList()
                for (i in 1..(MifareUltralight.PAGE_SIZE - lastPage.size)) {
                    paddedPage.add(0x00) // Add Zero bytes if < 4
                }
                mutableMessage.removeLastOrNull()
                mutableMessage.add(paddedPage)
            }

            // Attempt to Write
            var i = MemoryRegion.USER_MEMORY_START.byte.toInt()
            mutableMessage.forEach { page ->
                val tempPage = page.toByteArray()

                Log.d("TEST", "WRITING TO PAGE: $i")

                Log.d("TEST", tempPage.toString())
                // An IOException here propagates after the finally block closes the tag, so the
                // tag may be left partly written.
                ultralight.writePage(i, tempPage)
                i += 1
            }

            return null
        } finally {
            ultralight.close()
        }
    }

    private fun checkRequiredMemory(ultralight: MifareUltralight, messageBytes: ByteArray): String? {
        // The READ command at the CC page returns the bytes from page 3 onward.
        val tagCC: ByteArray = ultralight.transceive(byteArrayOf(NtagCommand.READ.byte, MemoryRegion.CC.byte))
        val tagSize = TagSize.fromByte(tagCC[1])
        // The third byte times 8 is taken as the available bytes, so a value of 18 allows 144.
        val totalSpace = tagCC[2] * 8
        if (messageBytes.size > totalSpace) {
            return "Not enough space on tag"
        }

        return null
    }

    enum class TagSize(val byte: Byte) {
        UNKNOWN(0x00),
        ZERO(0x10),
        ONE(0x11);

        companion object {
            fun fromByte(byte: Byte): TagSize {
                return TagSize.values().find { it.byte == byte } ?: UNKNOWN
            }
        }
    }

    enum class MemoryRegion(val byte: Byte) {
        CC(0x03),
        USER_MEMORY_START(0x04),
        MIRROR_AUTH0(0xE3.toByte()),
        PWD(0xE5.toByte()),
        PACK(0xE6.toByte()),
        ;
    }

    enum class NtagCommand(val byte: Byte) {
        READ(0x30),
        FAST_READ(0x3A),
        WRITE(0xA2.toByte()),
        PWD_AUTH(0x1B),
        ;
    }

    private fun auth(ultralight: MifareUltralight, password: String): Boolean {
        try {
            // The command byte is followed by the password's bytes in the platform default
            // charset.
            var result = ultralight.transceive(byteArrayOf(NtagCommand.PWD_AUTH.byte) + password.toByteArray())
            if(result != null) {
                Log.d("TEST", "RESULT: $result")
                // Authentication succeeds only when the response equals the bytes of the string
                // literal. A TagLostException gives false, and any other exception propagates to
                // the caller.
                return result.contentEquals("f5".toByteArray())
            }
        } catch (e: TagLostException) {
            // Tag was removed during authentication; treated as not authenticated
        }
        return false
    }

    enum class WriteMode {
        WRITE_WIFI
    }

    companion object {
        @Volatile
        private var INSTANCE: NfcWriter? = null

        /**
         * Double-checked locking creates a single instance, so every later call returns it and
         * ignores the activity passed in.
         */
        fun getInstance(activity: Activity): NfcWriter {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NfcWriter(activity).also { INSTANCE = it }
            }
        }
    }
}
