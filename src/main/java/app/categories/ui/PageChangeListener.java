package app.categories.ui;

import androidx.viewpager.widget.ViewPager;

import app.dbinit.Globals;

/**
 * Only b(int) has an effect: it logs the index; the other two are empty.
 */
public final class PageChangeListener implements ViewPager.i {
    @Override
    public void a(int i) {
        // empty
    }

    @Override
    public void a(int i, float v, int i1) {
        // empty
    }

    @Override
    public void b(int i) {
        Globals.log.log("OnPageChangeListener: ", i);
    }
}
