/*
 * News screen that differs from its base class only by writing the shared AppSettings values,
 * including both news addresses, before the base onCreate runs. It has no navigation handlers of
 * its own.
 */
package com.talrelin.quickmath.advanced;

import android.os.Bundle;

import app.config.AppSettings;
import app.dbinit.Globals;
import app.subject.Subject;

public final class ActNews extends ro.evlelor.activities.ActNews {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Globals.log.logDebug("ActNews onCreate QuickMath");
        AppSettings.Companion.setDatabaseName("math2.db");
        AppSettings.Companion.setDbVersion(2);
        AppSettings.Companion.setLogEnabled(false);
        AppSettings.Companion.setAppName("QMath2");
        // Both news addresses are stored as given; nothing in this class appends to or checks
        // them.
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
        // Five asset names, a stylesheet followed by four scripts, kept in this order.
        AppSettings.Companion.setResources(new String[]{"math2.css", "jquery.js", "jcanvas.js", "general.js", "math2.js"});
        AppSettings.Companion.setShowMenu(false);
        AppSettings.Companion.setAdsEnabled(false);
        // Menu, ads and sync are all switched off, the same as in every other activity of this
        // package.
        AppSettings.Companion.setSyncEnabled(false);

        // Called last so that every value above is already set when the base news screen begins
        // its own creation.
        super.onCreate(savedInstanceState);
    }
}
