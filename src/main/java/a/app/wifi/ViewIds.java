/*
 * Each constant is the same int as its R.id field, so the fragments and the tests name views
 * through this one class.
 */
package a.app.wifi;

import com.belmefen.gotwifi.R;

/** The ids of the views that the fragments look up in their layouts. */
public final class ViewIds {

  /**
   * Menu buttons: shop, help and the start of setup.
   */
  public static final int btnShop = R.id.btnShop;
  public static final int btnHelp = R.id.btnHelp;
  public static final int btnSetup = R.id.btnSetup;

  /**
   * Privacy screen, which setup shows until agreement is stored.
   */
  public static final int btnPrivacy = R.id.btnPrivacy;
  public static final int btnTos = R.id.btnTos;
  public static final int btnAgree = R.id.btnAgree;
  public static final int btnDisagree = R.id.btnDisagree;

  /**
   * Network form: ssidInput shows the empty-name error, and both spinner layouts stay hidden until
   * btnAdvanced is clicked.
   */
  public static final int ssidInput = R.id.ssidInput;
  public static final int etSsid = R.id.etSsid;
  public static final int secretInput = R.id.secretInput;
  public static final int etSecret = R.id.etSecret;
  public static final int layoutAuth = R.id.layoutAuth;
  public static final int spinnerAuth = R.id.spinnerAuth;
  public static final int layoutEncryption = R.id.layoutEncryption;
  public static final int spinnerEncryption = R.id.spinnerEncryption;
  public static final int btnAdvanced = R.id.btnAdvanced;
  public static final int btnContinue = R.id.btnContinue;
  public static final int btnBack = R.id.btnBack;

  /**
   * Summary text; tvMessage shows the message of a failed write.
   */
  public static final int tvSsid = R.id.tvSsid;
  public static final int tvAuth = R.id.tvAuth;
  public static final int tvEncryption = R.id.tvEncryption;
  public static final int tvMessage = R.id.tvMessage;

  /**
   * Appears after a successful write, and clicking it finishes setup.
   */
  public static final int btnDone = R.id.btnDone;
}
