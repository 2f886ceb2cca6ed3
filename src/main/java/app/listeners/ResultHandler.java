package app.listeners;

import app.config.AppSettings;
import app.dbinit.Globals;
import ro.evlelor.activities.ActUpgrade;
import ro.evlelor.ndk.Native;

/**
 * Runs off the UI thread: sends the typed code with the app's unique id to the code check and
 * hands its answer to ResultCodeRunnable.
 */
public final class ResultHandler implements Runnable {

    public final ActUpgrade activity;
    public final String code;

    public ResultHandler(ActUpgrade activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        Globals globals = Globals.log.getInstance();
        String uniqueId = globals != null ? globals.getUniqueId() : "";
        String answer = Native.postFormData(AppSettings.codeCheckUrl, "c", code + "#" + uniqueId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.thirdDialog != null) {
                    activity.thirdDialog.dismiss();
                }
            }
        });
        activity.runOnUiThread(new ResultCodeRunnable(this, answer.trim().toUpperCase()));
    }
}
