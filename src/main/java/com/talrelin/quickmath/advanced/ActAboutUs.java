/*
 * Sets the app-wide AppSettings values, then lets the inherited about screen build itself. It also
 * provides the view lookup that the base class can call. That lookup is backed by a lazily created
 * map from view id to view, so a repeated id skips findViewById after its first successful lookup.
 */
package com.talrelin.quickmath.advanced;

import android.os.Bundle;
import android.view.View;

import app.config.AppSettings;
import app.dbinit.Globals;
import app.subject.Subject;

import java.util.HashMap;

public final class ActAboutUs extends ro.evlelor.activities.ActAboutUs {
    /**
     * Map from boxed view id to View. It stays null until the first findCachedView call creates
     * it, and only that method fills it here.
     */
    public HashMap viewCache2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Globals.log.logDebug("ActAboutUs onCreate QuickMath");
        // This block writes the same values into the shared settings companion as every other
        // activity in this package. That way the settings agree whichever screen is created first.
        // A change to any value has to be made in all six copies.
        AppSettings.Companion.setDatabaseName("math2.db");
        AppSettings.Companion.setDbVersion(2);
        AppSettings.Companion.setLogEnabled(false);
        AppSettings.Companion.setAppName("QMath2");
        AppSettings.Companion.setNewsUrl("https://ws7.lessons.example/v6/news.php?os=android&app=math2&display=");
        AppSettings.Companion.setPopupNewsUrl("https://ws7.lessons.example/v6/news.php?popup&os=android&app=math2");
        AppSettings.Companion.setPackageNames(new String[]{"com.talrelin.quickmathadv.full"});
        AppSettings.Companion.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn1MDpCNjZVUmCMyViA8cd0jGs2/I7YZcds75UOg1nkv7F5azFqCeCX8CrmtI4phcwJBAitu95jSW5DeTNe7E");
        AppSettings.Companion.setSignatureKey("3fPQKmwxqplAOQdtW/LuOmT5Ce6Lzj/Jl9V5u/C/zrTN7UnXB");
        AppSettings.Companion.setSecretKey("MK6dNh+G7IXn3fwEKl+0PIsUIanfNYuIH7sDLVHbB3CAA6DOlX/Yk");
        AppSettings.Companion.setSalt("DI2K8QhoOQBP");
        AppSettings.Companion.setRsaPublicKey("4/l0k7xjAbONA3xQyklY6RbmKHDIQTG93XqtOLJc0uGM/iuBRp3HT1SQ4WeXZbXjahvgxPraeGyDJsRmllyDlrnP7mTqBMLGbHu2sWkfQ3LB830UgPcWHFUBRwi29XES832c56OLTvCQIDAQAB");
        AppSettings.Companion.setJsInterfaceName("M10JavaInterface");
        AppSettings.Companion.setAuthors(new String[]{"Victor T. Dobre", "Mihai Ursu", "Sorin P. Lazar"});
        AppSettings.Companion.setAuthorViewIds(new Integer[]{Integer.valueOf(R.id.txtAuthor1), Integer.valueOf(R.id.txtAuthor2), Integer.valueOf(R.id.txtAuthor3)});
        AppSettings.Companion.setCoAuthors(new String[]{"prof. Elena Dobre", "prof. Mihai Ursu"});
        AppSettings.Companion.setCoAuthorViewIds(new Integer[]{Integer.valueOf(R.id.txtAuthorC1), Integer.valueOf(R.id.txtAuthorC2)});
        AppSettings.Companion.setSubject(Subject.MATH2.code);
        AppSettings.Companion.setResources(new String[]{"math2.css", "jquery.js", "jcanvas.js", "general.js", "math2.js"});
        AppSettings.Companion.setShowMenu(false);
        AppSettings.Companion.setAdsEnabled(false);
        AppSettings.Companion.setSyncEnabled(false);

        // The settings are written before this call, so they are already in place while the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    // Looks up a view by id once and keeps it for later calls
    @Override
    public View findCachedView(int id) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(id);
        // A null from the map means either a first lookup or an id that found nothing earlier. A
        // stored null is looked up again, so a missing view is retried on every call rather than
        // cached.
        if (view == null) {
            view = findViewById(id);
            this.viewCache2.put(id, view);
        }
        return view;
    }
}
