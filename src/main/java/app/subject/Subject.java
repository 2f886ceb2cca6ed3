package app.subject;

/**
 * Each subject carries a short fixed code string.
 */
public enum Subject {
  MATE10_LIC  ("lic"),
  MATE10_GIM  ("gim"),
  MATH2       ("math2"),
  ROMANA10    ("rom"),
  ISTORIE10   ("ist");

  public final String  code;

  Subject (String code) {
    this.code = code;
  }
}
