/*
 * Re-exports layout ids from app.R.layout under identical names for use outside the R package. The
 * fields fall into screens (act_), list rows (adapter_), dialogs (dlg_) and fragments (fragment_).
 */
package app.resources2;

/**
 * Layout resource ids of the build's resources.
 */
public final class LayoutIds {
  public static final int act_about_us = app.R.layout.act_about_us;
  public static final int act_cover = app.R.layout.act_cover;
  public static final int act_lesson_view = app.R.layout.act_lesson_view;
  public static final int act_news = app.R.layout.act_news;
  public static final int act_search = app.R.layout.act_search;
  public static final int act_select_lesson = app.R.layout.act_select_lesson;
  public static final int act_settings = app.R.layout.act_settings;
  public static final int act_update_version = app.R.layout.act_update_version;
  /**
   * Row layouts for list adapters: categories, important categories and tags.
   */
  public static final int adapter_categories_array = app.R.layout.adapter_categories_array;
  public static final int adapter_important_categories_array = app.R.layout.adapter_important_categories_array;
  public static final int adapter_tags_array = app.R.layout.adapter_tags_array;
  /**
   * Four dialog layouts, matching in name the four buy dialogs that ActUpgrade keeps in its dialog
   * fields.
   */
  public static final int dlg_buy_activate = app.R.layout.dlg_buy_activate;
  public static final int dlg_buy_code_select = app.R.layout.dlg_buy_code_select;
  public static final int dlg_buy_with_code = app.R.layout.dlg_buy_with_code;
  public static final int dlg_buy_with_sms = app.R.layout.dlg_buy_with_sms;
  /**
   * Fragment layouts for category and lesson tabs, category search and the cover category.
   */
  public static final int fragment_categories_in_tab = app.R.layout.fragment_categories_in_tab;
  public static final int fragment_categories_search = app.R.layout.fragment_categories_search;
  public static final int fragment_categories_tabs = app.R.layout.fragment_categories_tabs;
  public static final int fragment_cover_category = app.R.layout.fragment_cover_category;
  public static final int fragment_lessons_in_tab = app.R.layout.fragment_lessons_in_tab;
  public static final int fragment_lessons_tab = app.R.layout.fragment_lessons_tab;
  /**
   * ActUpgrade passes this id to setContentView, so its views must include the button, progress
   * bar, status text and code field ids that ActUpgrade looks up.
   */
  public static final int act_upgrade = app.R.layout.act_upgrade;
}
