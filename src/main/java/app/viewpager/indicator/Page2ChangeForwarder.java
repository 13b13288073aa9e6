package app.viewpager.indicator;

import androidx.viewpager2.widget.ViewPager2;

public final class Page2ChangeForwarder extends ViewPager2.e {
    public final PageSelectionTracker tracker;

    public Page2ChangeForwarder(PageSelectionTracker pageSelectionTracker) {
        this.tracker = pageSelectionTracker;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.e
    public void b(int position, float positionOffset, int positionOffsetPixels) {
        this.tracker.onPageScrolled(position, positionOffset);
    }
}
