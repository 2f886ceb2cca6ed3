/*
 * Cover screen that writes the shared AppSettings values before the base onCreate runs. It then
 * maps each navigation callback to an activity in this package or to the settings screen. Every
 * launch uses startActivityForResult with request code 500. The same slide-in-from-right,
 * slide-out-to-left transition is applied right after each start call.
 */
package com.talrelin.quickmath.advanced;

import android.content.Intent;
import android.os.Bundle;

import app.config.AppSettings;
import app.dbinit.Globals;
import app.subject.Subject;
import ro.evlelor.activities.ActSettings;

public final class ActCover extends ro.evlelor.activities.ActCover {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Globals.log.logDebug("ActCover onCreate QuickMath");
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
        // The three view ids pair by index with the three author names above, and the two
        // co-author ids pair the same way with the two co-author names. Each list must keep the
        // same length as its ids.
        AppSettings.Companion.setAuthorViewIds(new Integer[]{Integer.valueOf(R.id.txtAuthor1), Integer.valueOf(R.id.txtAuthor2), Integer.valueOf(R.id.txtAuthor3)});
        AppSettings.Companion.setCoAuthors(new String[]{"prof. Elena Dobre", "prof. Mihai Ursu"});
        AppSettings.Companion.setCoAuthorViewIds(new Integer[]{Integer.valueOf(R.id.txtAuthorC1), Integer.valueOf(R.id.txtAuthorC2)});
        AppSettings.Companion.setSubject(Subject.MATH2.code);
        AppSettings.Companion.setResources(new String[]{"math2.css", "jquery.js", "jcanvas.js", "general.js", "math2.js"});
        AppSettings.Companion.setShowMenu(false);
        AppSettings.Companion.setAdsEnabled(false);
        AppSettings.Companion.setSyncEnabled(false);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFavClick() {
        // Super runs first, so whatever the base class does for this click happens before the
        // important-lessons screen is started.
        super.onFavClick();
        Intent intent = new Intent(getApplication(), ActImportant.class);
        startActivityForResult(intent, 500);
        // overridePendingTransition comes straight after the start call so the animation applies
        // to this launch.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onUnusedClick() {
        // This callback opens the news screen after the base handling.
        super.onUnusedClick();
        Intent intent = new Intent(getApplication(), ActNews.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onSearchClick() {
        super.onSearchClick();
        Intent intent = new Intent(getApplication(), ActSearch.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onSettingsClick() {
        // Unlike the other click handlers here, this one does not call super before launching the
        // settings screen.
        Intent intent = new Intent(getApplication(), ActSettings.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showTab(int position) {
        Intent intent = new Intent(getApplication(), ActSelectLesson.class);
        // Tab positions arrive one higher than the index sent on: position 1 becomes
        // selectedTabIndex 0, and position 3 becomes 2.
        intent.putExtra("selectedTabIndex", position - 1);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
