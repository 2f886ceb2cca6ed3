/*
 * Re-exports string ids from app.R.string under identical names, so code outside that package can
 * pass them to setTitle, setText or getString. Every field copies one R constant and adds no
 * logic.
 */
package app.resources2;

/**
 * String resource ids of the build's resources.
 */
public final class StringRes {
  /**
   * Ad ids: the app id here and the rewarded unit id further down.
   */
  public static final int ad_app_id = app.R.string.ad_app_id;
  public static final int app_name = app.R.string.app_name;
  public static final int btn_dialog_OK = app.R.string.btn_dialog_OK;
  public static final int btn_dialog_display = app.R.string.btn_dialog_display;
  /**
   * Three numbered code strings plus an error string.
   */
  public static final int code_1 = app.R.string.code_1;
  public static final int code_2 = app.R.string.code_2;
  public static final int code_3 = app.R.string.code_3;
  public static final int code_error = app.R.string.code_error;
  /**
   * Every dialog_content_ id below has a dialog_title_ id with the same suffix;
   * dialog_title_new_news is the one title without a content partner.
   */
  public static final int dialog_content_ads = app.R.string.dialog_content_ads;
  public static final int dialog_content_billing_done = app.R.string.dialog_content_billing_done;
  public static final int dialog_content_billing_error = app.R.string.dialog_content_billing_error;
  public static final int dialog_content_billing_pending = app.R.string.dialog_content_billing_pending;
  public static final int dialog_content_billing_purchase_error = app.R.string.dialog_content_billing_purchase_error;
  public static final int dialog_content_internet = app.R.string.dialog_content_internet;
  public static final int dialog_title_ads = app.R.string.dialog_title_ads;
  public static final int dialog_title_billing_done = app.R.string.dialog_title_billing_done;
  public static final int dialog_title_billing_error = app.R.string.dialog_title_billing_error;
  public static final int dialog_title_billing_pending = app.R.string.dialog_title_billing_pending;
  public static final int dialog_title_billing_purchase_error = app.R.string.dialog_title_billing_purchase_error;
  public static final int dialog_title_internet = app.R.string.dialog_title_internet;
  public static final int dialog_title_new_news = app.R.string.dialog_title_new_news;
  public static final int lblAppDB = app.R.string.lblAppDB;
  public static final int lblAppID = app.R.string.lblAppID;
  public static final int lblAppVers = app.R.string.lblAppVers;
  public static final int lblCopyright = app.R.string.lblCopyright;
  public static final int lblMsgBuyCategory = app.R.string.lblMsgBuyCategory;
  /**
   * Messages for a failed buy, nothing found to restore, and a successful restore.
   */
  public static final int msg_application_buy_error = app.R.string.msg_application_buy_error;
  public static final int msg_application_nothing_to_restore = app.R.string.msg_application_nothing_to_restore;
  public static final int msg_application_restored = app.R.string.msg_application_restored;
  public static final int rewarded_ad_unit_id = app.R.string.rewarded_ad_unit_id;
  public static final int search_hint = app.R.string.search_hint;
  /**
   * Activity titles: ActUpgrade sets title_act_upgrade in onCreate, and ActImportant sets
   * title_act_important after its super call.
   */
  public static final int title_act_about_us = app.R.string.title_act_about_us;
  public static final int title_act_important = app.R.string.title_act_important;
  public static final int title_act_news = app.R.string.title_act_news;
  public static final int title_act_search = app.R.string.title_act_search;
  public static final int title_act_settings = app.R.string.title_act_settings;
  public static final int title_act_update_version = app.R.string.title_act_update_version;
  public static final int title_act_upgrade = app.R.string.title_act_upgrade;
  public static final int toggle_formula = app.R.string.toggle_formula;
  public static final int txt_app_version = app.R.string.txt_app_version;
  public static final int txt_content_updated = app.R.string.txt_content_updated;
  public static final int txt_content_version = app.R.string.txt_content_version;
  public static final int txt_version_available = app.R.string.txt_version_available;
  /**
   * ActUpgrade.updateStatus shows exactly one of these two, depending on whether the premium sync
   * reported true.
   */
  public static final int txt_upgrade_locked = app.R.string.txt_upgrade_locked;
  public static final int txt_upgrade_premium = app.R.string.txt_upgrade_premium;
}
