/*
 * Turns continuous pager scroll offsets into per-page indicator callbacks. Subclasses supply the
 * page count and receive onScrolledBetween for the two pages on either side of the scroll
 * position, plus onPageDeselected for pages that have left that pair. lastPosition and
 * nextPosition hold the previous pair between calls and start at -1.
 */
package app.viewpager.indicator;

import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public abstract class PageSelectionTracker {
    public int lastPosition = -1;
    public int nextPosition = -1;

    public abstract int getPageCount();

    public abstract void onPageDeselected(int position);

    public abstract void onScrolledBetween(int fromPosition, int toPosition, float offset);

    public final void onPageScrolled(int position, float positionOffset) {
        float lastIndex = getPageCount() - 1;
        float scrollPosition = position + positionOffset;
        // At the last page the position is nudged just below it so that next stays in range, e.g.
        // with 5 pages, position 4 and offset 0 give 3.9999, so pages 3 and 4.
        if (scrollPosition == lastIndex) {
            scrollPosition -= 1.0E-4f;
        }
        int current = (int) scrollPosition;
        int next = current + 1;
        // With zero or one page, next exceeds lastIndex, so nothing is reported.
        if (next <= lastIndex && current != -1) {
            onScrolledBetween(current, next, scrollPosition % 1.0f);
            int previous = this.lastPosition;
            if (previous != -1) {
                // Moving forward deselects each page from the old current up to just before the
                // new one, e.g. previous 1 and current 3 deselect 1 and 2.
                if (current > previous) {
                    Iterable range;
                    // an upper bound that cannot be decremented gives an empty range
                    if (current <= Integer.MIN_VALUE) {
                        range = IntRange.Companion.getEMPTY();
                    } else {
                        range = new IntRange(previous, current - 1);
                    }
                    Iterator iterator = range.iterator();
                    while (iterator.hasNext()) {
                        onPageDeselected(((IntIterator) iterator).nextInt());
                    }
                }
                int previousNext = this.nextPosition;
                // Moving backward deselects the pages after the new next, up to the old next, e.g.
                // old next 4 and new next 2 deselect 3 and 4.
                if (next < previousNext) {
                    onPageDeselected(previousNext);
                    Iterator iterator = new IntRange(next + 1, this.nextPosition).iterator();
                    while (iterator.hasNext()) {
                        onPageDeselected(((IntIterator) iterator).nextInt());
                    }
                }
            }
            this.lastPosition = current;
            this.nextPosition = next;
        }
    }
}
