package app.categories.ui;

import androidx.viewpager.widget.ViewPager;

import app.dbinit.Globals;

/**
 * Only onPageSelected has an effect: it logs the index; the other two are empty.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {
        // empty
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // empty
    }

    @Override
    public void onPageSelected(int position) {
        Globals.log.logDebug("OnPageChangeListener: ", position);
    }
}
