/*
 * Adapts a classic ViewPager listener to a PageSelectionTracker. Each scroll event forwards the
 * position and fractional offset, while page-selection and scroll-state changes are ignored, so
 * the tracker works from scroll offsets alone.
 */
package app.viewpager.indicator;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeForwarder implements ViewPager.OnPageChangeListener {
    public final PageSelectionTracker tracker;

    public PageChangeForwarder(PageSelectionTracker pageSelectionTracker) {
        this.tracker = pageSelectionTracker;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.tracker.onPageScrolled(position, positionOffset);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }
}
