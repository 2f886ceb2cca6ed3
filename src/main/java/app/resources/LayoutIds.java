/*
 * Names the layout resource ids as int constants, each distinct and between 2131558400 and
 * 2131558499. That puts every one above all DrawableIds values and below all StringIds values.
 * Like the other two classes, it holds only compile-time constants that callers inline, so
 * renumbering needs a rebuild of every reader.
 */
package app.resources;

public final class LayoutIds {
  /**
   * A consecutive run of 28 values starts here and ends at abc_tooltip, running from 2131558400 to
   * 2131558427.
   */
  public static final int abc_action_bar_title_item = 2131558400;

  public static final int abc_action_bar_up_container = 2131558401;

  public static final int abc_action_menu_item_layout = 2131558402;

  public static final int abc_action_menu_layout = 2131558403;

  public static final int abc_action_mode_bar = 2131558404;

  public static final int abc_action_mode_close_item_material = 2131558405;

  public static final int abc_activity_chooser_view = 2131558406;

  public static final int abc_activity_chooser_view_list_item = 2131558407;

  public static final int abc_alert_dialog_button_bar_material = 2131558408;

  public static final int abc_alert_dialog_material = 2131558409;

  public static final int abc_alert_dialog_title_material = 2131558410;

  public static final int abc_cascading_menu_item_layout = 2131558411;

  public static final int abc_dialog_title_material = 2131558412;

  public static final int abc_expanded_menu_layout = 2131558413;

  public static final int abc_list_menu_item_checkbox = 2131558414;

  public static final int abc_list_menu_item_icon = 2131558415;

  public static final int abc_list_menu_item_layout = 2131558416;

  public static final int abc_list_menu_item_radio = 2131558417;

  public static final int abc_popup_menu_header_item_layout = 2131558418;

  public static final int abc_popup_menu_item_layout = 2131558419;

  public static final int abc_screen_content_include = 2131558420;

  public static final int abc_screen_simple = 2131558421;

  public static final int abc_screen_simple_overlay_action_mode = 2131558422;

  public static final int abc_screen_toolbar = 2131558423;

  public static final int abc_search_dropdown_item_icons_2line = 2131558424;

  public static final int abc_search_view = 2131558425;

  public static final int abc_select_dialog_material = 2131558426;

  public static final int abc_tooltip = 2131558427;

  /**
   * custom_dialog stands alone at 2131558444, 17 past abc_tooltip. Adding one to it or subtracting
   * one from it reaches no field in this class.
   */
  public static final int custom_dialog = 2131558444;

  /**
   * Six notification_ layouts follow one after another, from 2131558474 to 2131558479.
   */
  public static final int notification_action = 2131558474;

  public static final int notification_action_tombstone = 2131558475;

  public static final int notification_template_custom_big = 2131558476;

  public static final int notification_template_icon_group = 2131558477;

  public static final int notification_template_part_chronometer = 2131558478;

  public static final int notification_template_part_time = 2131558479;

  /**
   * The final run has four values and ends at 2131558499, the largest layout id in the class.
   */
  public static final int select_dialog_item_material = 2131558496;

  public static final int select_dialog_multichoice_material = 2131558497;

  public static final int select_dialog_singlechoice_material = 2131558498;

  public static final int support_simple_spinner_dropdown_item = 2131558499;
}
