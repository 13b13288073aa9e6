/*
 * Adapts ViewPager2 scroll events to a PageSelectionTracker, passing only the position and
 * fractional offset; the pixel offset is dropped and the other callbacks keep their default empty
 * behaviour.
 */
package app.viewpager.indicator;

import androidx.viewpager2.widget.ViewPager2;

public final class Page2ChangeForwarder extends ViewPager2.OnPageChangeCallback {
    public final PageSelectionTracker tracker;

    public Page2ChangeForwarder(PageSelectionTracker pageSelectionTracker) {
        this.tracker = pageSelectionTracker;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.tracker.onPageScrolled(position, positionOffset);
    }
}
