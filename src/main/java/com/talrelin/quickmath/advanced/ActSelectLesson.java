/*
 * Writes this app's values into the shared AppSettings before the base onCreate runs, then routes
 * menu and lesson navigation to this package's activity classes. Every screen it opens is started
 * for result with request code 500 and a right-to-left slide. ActSplashScreenActivity writes the
 * same settings. A change made in only one of the two makes the app's settings depend on which of
 * these screens was created first.
 */
package com.talrelin.quickmath.advanced;

import android.content.Intent;
import android.os.Bundle;

import app.config.AppSettings;
import app.dbinit.Globals;
import app.lesson.Lesson;
import app.subject.Subject;
import ro.evlelor.activities.ActSettings;
import ro.evlelor.activities.ActUpdateVersion;
import ro.evlelor.activities.ActUpgrade;

/**
 * Lesson browsing screen. Picking a lesson opens ActLessonView; the menu opens the other screens.
 */
public final class ActSelectLesson extends ro.evlelor.activities.ActSelectLesson {
    /**
     * The base method runs first; the lesson view then gets the lesson's id and the tab position
     * as extras.
     */
    @Override
    public void startLessonsActivity(Lesson cat, int position) {
        super.startLessonsActivity(cat, position);
        Intent intent = new Intent(this.getApplication(), ActLessonView.class);
        intent.putExtra("selectedCategoryID", cat.id);
        intent.putExtra("selectedTabIndex", position);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Globals.log.logDebug("ActSelectLesson onCreate QuickMath");
        // Everything is set before super.onCreate, so any use of AppSettings inside the base
        // onCreate sees this app's values.
        AppSettings.Companion.setDatabaseName("math2.db");
        AppSettings.Companion.setDbVersion(2);
        AppSettings.Companion.setLogEnabled(false);
        AppSettings.Companion.setAppName("QMath2");
        AppSettings.Companion.setNewsUrl("https://ws7.lessons.example/v6/news.php?os=android&app=math2&display=");
        AppSettings.Companion.setPopupNewsUrl("https://ws7.lessons.example/v6/news.php?popup&os=android&app=math2");
        AppSettings.Companion.setPackageNames(new String[]{"com.talrelin.quickmathadv.full"});
        // The key, signature, secret, salt and RSA strings are stored exactly as written.
        AppSettings.Companion.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn1MDpCNjZVUmCMyViA8cd0jGs2/I7YZcds75UOg1nkv7F5azFqCeCX8CrmtI4phcwJBAitu95jSW5DeTNe7E");
        AppSettings.Companion.setSignatureKey("3fPQKmwxqplAOQdtW/LuOmT5Ce6Lzj/Jl9V5u/C/zrTN7UnXB");
        AppSettings.Companion.setSecretKey("MK6dNh+G7IXn3fwEKl+0PIsUIanfNYuIH7sDLVHbB3CAA6DOlX/Yk");
        AppSettings.Companion.setSalt("DI2K8QhoOQBP");
        AppSettings.Companion.setRsaPublicKey("4/l0k7xjAbONA3xQyklY6RbmKHDIQTG93XqtOLJc0uGM/iuBRp3HT1SQ4WeXZbXjahvgxPraeGyDJsRmllyDlrnP7mTqBMLGbHu2sWkfQ3LB830UgPcWHFUBRwi29XES832c56OLTvCQIDAQAB");
        AppSettings.Companion.setJsInterfaceName("M10JavaInterface");
        // Names and view ids are paired by position: three authors with three ids and two
        // co-authors with two ids.
        AppSettings.Companion.setAuthors(new String[]{"Victor T. Dobre", "Mihai Ursu", "Sorin P. Lazar"});
        AppSettings.Companion.setAuthorViewIds(new Integer[]{Integer.valueOf(R.id.txtAuthor1), Integer.valueOf(R.id.txtAuthor2), Integer.valueOf(R.id.txtAuthor3)});
        AppSettings.Companion.setCoAuthors(new String[]{"prof. Elena Dobre", "prof. Mihai Ursu"});
        AppSettings.Companion.setCoAuthorViewIds(new Integer[]{Integer.valueOf(R.id.txtAuthorC1), Integer.valueOf(R.id.txtAuthorC2)});
        AppSettings.Companion.setSubject(Subject.MATH2.code);
        AppSettings.Companion.setResources(new String[]{"math2.css", "jquery.js", "jcanvas.js", "general.js", "math2.js"});
        // Menu, ads and sync are all switched off for this app.
        AppSettings.Companion.setShowMenu(false);
        AppSettings.Companion.setAdsEnabled(false);
        AppSettings.Companion.setSyncEnabled(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openAboutUs() {
        open(ActAboutUs.class);
    }

    @Override
    public void openNews() {
        open(ActNews.class);
    }

    @Override
    public void openSettings() {
        open(ActSettings.class);
    }

    @Override
    public void openVersions() {
        open(ActUpdateVersion.class);
    }

    @Override
    public void openUpgrade() {
        open(ActUpgrade.class);
    }

    /**
     * Selecting a locked lesson opens the upgrade screen rather than the lesson, carrying courseID
     * in the same extra key used for categories.
     */
    @Override
    public void onLessonSelected(long courseID) {
        super.onLessonSelected(courseID);
        Intent intent = new Intent(this.getApplication(), ActUpgrade.class);
        intent.putExtra("selectedCategoryID", courseID);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shared by the four menu actions that open a screen: request code 500 plus the slide
     * animation.
     */
    private void open(Class<?> screen) {
        startActivityForResult(new Intent(getApplication(), screen), 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
