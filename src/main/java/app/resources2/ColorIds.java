/*
 * Re-exports colour ids from app.R.color under identical names, so classes in other packages can
 * refer to them through ColorIds. Every field copies one R constant and adds no logic.
 */
package app.resources2;

/**
 * Colour resource ids of the build's resources.
 */
public final class ColorIds {
  public static final int actionbar_info_pages = app.R.color.actionbar_info_pages;
  public static final int black = app.R.color.black;
  public static final int btn_blue = app.R.color.btn_blue;
  public static final int btn_green = app.R.color.btn_green;
  /**
   * Four numbered groups, cat1 to cat4, each with a box and a pdone colour; adding a fifth group
   * needs both ids.
   */
  public static final int cat1_box = app.R.color.cat1_box;
  public static final int cat1_pdone = app.R.color.cat1_pdone;
  public static final int cat2_box = app.R.color.cat2_box;
  public static final int cat2_pdone = app.R.color.cat2_pdone;
  public static final int cat3_box = app.R.color.cat3_box;
  public static final int cat3_pdone = app.R.color.cat3_pdone;
  public static final int cat4_box = app.R.color.cat4_box;
  public static final int cat4_pdone = app.R.color.cat4_pdone;
  public static final int cat_featured = app.R.color.cat_featured;
  public static final int colorPrimary = app.R.color.colorPrimary;
  public static final int grey_paid = app.R.color.grey_paid;
  public static final int white = app.R.color.white;
}
