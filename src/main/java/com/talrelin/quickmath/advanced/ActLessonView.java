/*
 * Lesson viewer that writes the shared settings values before the base onCreate. It turns the base
 * class's about, news, settings, versions and lesson-change callbacks into launches of the
 * matching screens. Each handler runs super first, then starts its target with request code 500
 * and the right-to-left slide. A lesson change opens the upgrade screen with the new id instead of
 * staying here.
 */
package com.talrelin.quickmath.advanced;

import android.content.Intent;
import android.os.Bundle;

import app.config.AppSettings;
import app.dbinit.Globals;
import app.subject.Subject;
import ro.evlelor.activities.ActSettings;
import ro.evlelor.activities.ActUpdateVersion;
import ro.evlelor.activities.ActUpgrade;

public final class ActLessonView extends ro.evlelor.activities.ActLessonView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Globals.log.logDebug("ActLessonView onCreate QuickMath");
        // The database name and version 2 are set together. Changing the database file here but
        // not in the other five activities would leave the setting dependent on which screen was
        // created last.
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
        // Author view ids line up by index with the three author names above, so adding a name
        // also needs a matching id.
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
    public void showAboutUs() {
        // The base handling runs before the about screen is started.
        super.showAboutUs();
        Intent intent = new Intent(getApplication(), ActAboutUs.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showNews() {
        super.showNews();
        Intent intent = new Intent(this.getApplication(), ActNews.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showSettings() {
        super.showSettings();
        Intent intent = new Intent(this.getApplication(), ActSettings.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showVersions() {
        super.showVersions();
        Intent intent = new Intent(this.getApplication(), ActUpdateVersion.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onLessonChanged(long lessonID) {
        super.onLessonChanged(lessonID);
        // lessonID is sent as selectedCategoryID, the same extra key the list screens use for a
        // lesson id. No tab index or tag is sent from here.
        Intent intent = new Intent(this.getApplication(), ActUpgrade.class);
        intent.putExtra("selectedCategoryID", lessonID);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
