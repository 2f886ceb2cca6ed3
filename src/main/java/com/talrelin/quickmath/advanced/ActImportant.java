/*
 * Lesson-list screen that writes the shared settings before the base onCreate, then routes lesson
 * picks and menu actions to other screens. A picked lesson goes to ActLessonView with its id and
 * tab position. A lesson id from onLessonSelected goes to the upgrade screen. About, news,
 * settings and version actions open their own screens. Each handler calls super first and launches
 * with request code 500 and the right-to-left slide.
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

public final class ActImportant extends ro.evlelor.activities.ActImportant {
    @Override
    public void startLessonsActivity(Lesson cat, int position) {
        // cat must not be null, because its title is read for the log before super or anything
        // else runs.
        Globals.log.logDebug("ActImportant startLessonsActivity QuickMath: ", cat.title);

        super.startLessonsActivity(cat, position);

        Intent intent = new Intent(this.getApplication(), ActLessonView.class);
        // selectedCategoryID carries the lesson's id and selectedTabIndex carries the position
        // unchanged. The cover screen, by contrast, subtracts one from its position before sending
        // it.
        intent.putExtra("selectedCategoryID", cat.id);
        intent.putExtra("selectedTabIndex", position);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Globals.log.logDebug("ActImportant onCreate QuickMath");
        // Every value set here matches the other activities in this package. They are written
        // before super.onCreate so they are in place by the time the base onCreate starts.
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
        // Two co-author names, paired by index with the two view ids on the next line.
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
    public void openAboutUs() {
        super.openAboutUs();
        Intent intent = new Intent(getApplication(), ActAboutUs.class);
        // Request code 500 is reused for every screen this class starts, so returned results
        // cannot be told apart by request code alone.
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void openNews() {
        super.openNews();
        Intent intent = new Intent(this.getApplication(), ActNews.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void openSettings() {
        super.openSettings();
        Intent intent = new Intent(this.getApplication(), ActSettings.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void openVersions() {
        super.openVersions();
        Intent intent = new Intent(this.getApplication(), ActUpdateVersion.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onLessonSelected(long courseID) {
        super.onLessonSelected(courseID);
        Intent intent = new Intent(this.getApplication(), ActUpgrade.class);
        // The long courseID goes under the same selectedCategoryID key that startLessonsActivity
        // fills from a lesson id, so both launches carry the id under one key.
        intent.putExtra("selectedCategoryID", courseID);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
