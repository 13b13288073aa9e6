package app.viewpager.indicator;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeForwarder implements ViewPager.i_2 {
    public final PageSelectionTracker tracker;

    public PageChangeForwarder(PageSelectionTracker pageSelectionTracker) {
        this.tracker = pageSelectionTracker;
    }

    @Override // androidx.viewpager.widget.ViewPager.i_2
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        this.tracker.onPageScrolled(position, positionOffset);
    }

    @Override // androidx.viewpager.widget.ViewPager.i_2
    public void b(int i) {
    }

    @Override // androidx.viewpager.widget.ViewPager.i_2
    public void c(int i) {
    }
}
