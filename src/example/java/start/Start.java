package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppSettings;
import standin.StandInServer;

/**
 * Starts the app the way Android would, with Robolectric as the host: launches the manifest's
 * launcher activity with the stand-ins of stubs/ in place, lets it run for a few seconds, and prints
 * what its screen shows.
 */
public final class Start {

    /**
     * Each failure's stack trace is printed before exiting, so a crash inside the activity shows
     * as a trace and exit code 1; a passing run exits with 0.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Without the Robolectric runner, RuntimeEnvironment has no application, package manager or
     * manifest to resolve the launcher from.
     */
    @RunWith(RobolectricTestRunner.class)
    public static final class Host {
        @Test
        public void launch() throws Exception {
            File zips = Files.createTempDirectory("zips").toFile();
            // The server gets a fresh empty temp directory and a new temp text file;
            // try-with-resources closes it only after the screen has been printed.
            try (StandInServer server = new StandInServer(zips, File.createTempFile("news", ".txt"))) {
                // All URLs are redirected before the activity is built, so any request its
                // creation triggers already goes to the local server.
                System.setProperty("standin.server", server.url());
                AppSettings.downloadUrl = server.url() + "/export/";
                AppSettings.reportUrl = server.url() + "/report";
                AppSettings.codeCheckUrl = server.url() + "/code";

                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                // get(0) takes the first launcher match and throws if the manifest declares none
                // for this package.
                ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
                Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
                // setup() drives the activity through create, start, resume and visible before the
                // looper is pumped.
                Activity activity = Robolectric.buildActivity(type, main).setup().get();
                // 150 rounds of idling plus a 20 ms sleep give about three seconds, during which
                // background threads can post work that idle() then runs on the main looper.
                for (int i = 0; i < 150; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                System.out.println("Screen: " + activity.getTitle());
                print(activity.getWindow().getDecorView());
            }
        }

        /**
         * Depth-first walk that prints each non-empty TextView, indented two spaces; an invisible
         * or gone view stops the recursion, so its whole subtree is skipped.
         */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
