/*
 * Reacts to a result code string on the parent handler's activity. It first sets the extra
 * preference to null when a Globals instance exists. OK then shows the done dialog and updates the
 * status; ERROR and CODE1 to CODE3 each show a code error dialog carrying that code; any other
 * code shows nothing.
 */
package app.listeners;

import app.dbinit.BillingDialogs;
import app.dbinit.Globals;
import ro.evlelor.activities.ActUpgrade;

public final class ResultCodeRunnable implements Runnable {
  
  public final ResultHandler parent;

  public final String resultCode;

  @Override
  public final void run() {
    Globals extraPrefs = Globals.log.getInstance();
    if (extraPrefs != null) extraPrefs.setExtraPref(null);

    // String switch on the result code, compiled to its hash codes
    switch (resultCode.hashCode()) {
      // Each case re-checks equals because different strings can share a hash; for example "OK"
      // hashes to 79*31+75 = 2524. A null resultCode throws at hashCode.
      case 2524: {
        if (resultCode.equals("OK")) {
          BillingDialogs.companion.billingDoneDialog(parent.activity).show();
          ActUpgrade.updateStatus(parent.activity);
          break;
        }
        break;
      }
      case 66247144: {
        if (resultCode.equals("ERROR")) {
          BillingDialogs.companion.codeErrorDialog(parent.activity, resultCode)
            .show();
        }
        break;
      }
      case 64296932: {
        if (resultCode.equals("CODE1")) {
          BillingDialogs.companion.codeErrorDialog(parent.activity, resultCode)
            .show();
        }
        break;
      }
      case 64296933: {
        if (resultCode.equals("CODE2")) {
          BillingDialogs.companion.codeErrorDialog(parent.activity, resultCode)
            .show();
        }
        break;
      }
      case 64296934: {
        if (resultCode.equals("CODE3")) {
          BillingDialogs.companion.codeErrorDialog(parent.activity, resultCode)
            .show();
        }
        break;
      }
    }
  }

    public ResultCodeRunnable(ResultHandler parent, String resultCode) {
    super();
        this.parent = parent;
        this.resultCode = resultCode;
  }
}
