package app.viewpager.indicator;

import java.util.Iterator;

import n.k.g_2;

public abstract class PageSelectionTracker {
    public int lastPosition = -1;
    public int nextPosition = -1;

    public abstract int getPageCount();

    public abstract void onPageDeselected(int position);

    public abstract void onScrolledBetween(int fromPosition, int toPosition, float offset);

    public final void onPageScrolled(int position, float positionOffset) {
        int lastPage = getPageCount() - 1;
        float lastIndex = (float) lastPage;
        float scrollPosition = ((float) position) + positionOffset;
        if (scrollPosition == lastIndex) {
            scrollPosition -= 1.0E-4f;
        }
        int current = (int) scrollPosition;
        int next = current + 1;
        if (next <= lastIndex && current != -1) {
            onScrolledBetween(current, next, scrollPosition % 1.0f);
            int previous = this.lastPosition;
            if (previous != -1) {
                if (current > previous) {
                    Iterable range;
                    // an upper bound that cannot be decremented gives an empty range
                    if (current <= Integer.MIN_VALUE) {
                        n.p.c_2 companion = n.p.c_2.r;
                        range = n.p.c_2.q;
                    } else {
                        range = new n.p.c_2(previous, current - 1);
                    }
                    Iterator iterator = range.iterator();
                    while (iterator.hasNext()) {
                        onPageDeselected(((g_2) iterator).a());
                    }
                }
                int previousNext = this.nextPosition;
                if (next < previousNext) {
                    onPageDeselected(previousNext);
                    Iterator iterator = new n.p.c_2(next + 1, this.nextPosition).iterator();
                    while (iterator.hasNext()) {
                        onPageDeselected(((g_2) iterator).a());
                    }
                }
            }
            this.lastPosition = current;
            this.nextPosition = next;
        }
    }
}
