package app.categories.ui;

import androidx.viewpager.widget.ViewPager;

import app.dbinit.Globals;

/**
 * Only onPageSelected has an effect: it logs the index; the other two are empty.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int i) {
        // empty
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // empty
    }

    @Override
    public void onPageSelected(int i) {
        Globals.log.logDebug("OnPageChangeListener: ", i);
    }
}
