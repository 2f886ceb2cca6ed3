/*
 * Drives a lesson page shown in a WebView. The constructor shows the progress bar. When a page
 * finishes loading, the client can run the page scripts initLesson and showFormulas, passing
 * lesson data, font size and colours, and then it hides the bar. Link taps are routed by scheme:
 * tel links go to the dialer, http and https links go to an outside app, and every other link
 * loads in the same view. bgColor and textColor are public and mutable, and they are read only
 * when a page finishes.
 */
package app.dbinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.lesson.Lesson;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clasa care semnaleaza diferite evenimente din WebView
 */

public final class LessonWebViewClient extends WebViewClient {

    public final Context context;
    @NotNull
    public final ProgressBar progressBar;
    @NotNull
    public final Lesson currentCat;
    public final boolean forceLoad;
    public int bgColor;
    public int textColor;

    /**
     * Constructorul clasei
     */
    public LessonWebViewClient(@Nullable Context context, @NotNull ProgressBar progressBar,
                               @NotNull Lesson currentCat, int bgColor, int textColor, boolean forceLoad) {
        this.context = context;
        this.progressBar = progressBar;
        this.currentCat = currentCat;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.forceLoad = forceLoad;

        // The bar is hidden again in onPageFinished after every page, whether or not any scripts
        // were run.
        this.progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Metoda care semnaleaza finalizarea incarcarii paginii
     */
    @Override
    public void onPageFinished(@NotNull WebView view, @NotNull String url) {
        super.onPageFinished(view, url);
        // Scripts are run only when loading is forced or the lesson's startPage is 1 or 2.
        // Otherwise the method only hides the bar.
        if (forceLoad || currentCat.startPage == 1 || currentCat.startPage == 2) {
            Globals.log.logDebug("WebViewLoading onPageFinished");
            Globals globals = Globals.log.getInstance();
            String fontSizeText = globals != null ? globals.getFontSize() : null;
            // The font size falls back to "16" when there is no Globals instance or no stored
            // size. Text that is not numeric makes Integer.valueOf throw a NumberFormatException.
            if (fontSizeText == null) fontSizeText = "16";
            Integer fontSize = Integer.valueOf(fontSizeText);
            boolean completed = currentCat.completed;
            Integer background = bgColor;
            // Each colour is formatted as eight ARGB hex digits, and an opaque alpha prefix is
            // removed. Example: 0xFF336699 becomes "#FF336699" and then "#336699", while
            // 0x80336699 keeps all eight digits.
            String formatted = String.format("#%08X", Arrays.copyOf(new Object[]{background}, 1));
            String bgHex = formatted.replace("#FF", "#");
            Object text = textColor;
            formatted = String.format("#%08X", Arrays.copyOf(new Object[]{text}, 1));
            String textHex = formatted.replace("#FF", "#");
            // The arguments are passed in this order: id, font size, progress, wrongCount, text
            // colour, then background colour. The colours are wrapped in single quotes.
            String initLessonUrl = "javascript:initLesson(" + currentCat.id + ", " + fontSize + ", " + currentCat.progress + ", " + currentCat.wrongCount + ", '" + textHex + "', '" + bgHex + "');";
            view.loadUrl(initLessonUrl);
            // This is sent after initLesson so that it runs on a page that is already set up. The
            // lesson's completed flag chooses the true or false call.
            view.loadUrl(completed ? "javascript: showFormulas(true);" : "javascript: showFormulas(false);");
        }
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Metoda care semnaleaza daca se porneste un link
     */
    @Override
    public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull String url) {
        Globals.log.logDebug("ActNews shouldOverrideUrlLoading ", url);
        // ACTION_DIAL only opens the dialer and does not place a call. With a null context nothing
        // starts, but true is still returned so the WebView does not load the link.
        if (url.startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // A new task is needed when the context is not an Activity.
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context dialContext = this.context;
            if (dialContext != null) dialContext.startActivity(dialIntent);

            return true;
        } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
            Globals.log.logDebug("ActNews shouldOverrideUrlLoading view?.loadUrl(url)");
            view.loadUrl(url);
            return true;
        } else {
            // Web links always open outside the app. Every branch returns true, so the WebView
            // never navigates by itself.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context viewContext = this.context;
            if (viewContext != null) viewContext.startActivity(viewIntent);

            return true;
        }
    }
}
