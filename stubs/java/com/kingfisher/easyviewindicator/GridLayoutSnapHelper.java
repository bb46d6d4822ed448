/* Stand-in for easyviewindicator (not served): snaps a scrolling RecyclerView to pages of a fixed number of items, a fling moving one page. */
package com.kingfisher.easyviewindicator;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Page k starts at adapter position k * itemsPerPage. When the list comes to rest it scrolls to the
 * nearer of the current and the next page start (the end of the list counts as the last page, which
 * may hold fewer items); a fling goes to the next or the previous page. Horizontal layouts laid out
 * from the start (not reversed) are handled.
 */
public class GridLayoutSnapHelper extends SnapHelper {
    private final int itemsPerPage;
    private RecyclerView recyclerView;
    private OrientationHelper helper;
    private RecyclerView.LayoutManager helperOwner;

    public GridLayoutSnapHelper(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // set first: attaching snaps the list already, which may need to scroll it
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        OrientationHelper orientation = helperFor(layoutManager);
        return new int[]{orientation.getDecoratedStart(targetView) - orientation.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper orientation = helperFor(layoutManager);
        View first = firstVisibleChild(layoutManager, orientation);
        if (first == null) {
            return null;
        }
        int itemCount = layoutManager.getItemCount();
        int position = layoutManager.getPosition(first);
        int itemSize = Math.max(1, orientation.getDecoratedMeasurement(first));
        int pageStart = position / itemsPerPage * itemsPerPage;
        int nextPageStart = pageStart + itemsPerPage;

        // distances to scroll (positive = forward) to bring each page start to the start edge;
        // for pages not laid out they are worked out from the size of the first visible item
        int offset = orientation.getDecoratedStart(first) - orientation.getStartAfterPadding();
        int toCurrent = distanceTo(layoutManager, orientation, pageStart,
                offset - (position - pageStart) * itemSize);
        int toNext = Integer.MAX_VALUE;
        if (nextPageStart < itemCount) {
            toNext = distanceTo(layoutManager, orientation, nextPageStart,
                    offset + (nextPageStart - position) * itemSize);
            // the list cannot scroll further than its end, which then stands for the next page
            toNext = Math.min(toNext, remainingForward(layoutManager, orientation, itemCount));
        }
        int target;
        int distance;
        if (Math.abs(toNext) < Math.abs(toCurrent)) {
            target = nextPageStart;
            distance = toNext;
        } else {
            target = pageStart;
            distance = toCurrent;
        }
        if (distance == 0) {
            return null;
        }
        View targetView = layoutManager.findViewByPosition(target);
        if (targetView != null && distance == calculateDistanceToFinalSnap(layoutManager, targetView)[0]) {
            return targetView;
        }
        // the page start is not laid out, or the end of the list stops short of it: scroll here
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(distance, 0);
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        OrientationHelper orientation = helperFor(layoutManager);
        if (itemCount == 0 || !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        View first = firstVisibleChild(layoutManager, orientation);
        if (first == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(first);
        int pageStart = position / itemsPerPage * itemsPerPage;
        int target;
        if (velocityX > 0) {
            target = pageStart + itemsPerPage;
        } else {
            boolean aligned = position == pageStart
                    && orientation.getDecoratedStart(first) >= orientation.getStartAfterPadding();
            target = aligned ? pageStart - itemsPerPage : pageStart;
        }
        int lastPageStart = (itemCount - 1) / itemsPerPage * itemsPerPage;
        return Math.max(0, Math.min(target, lastPageStart));
    }

    private int distanceTo(RecyclerView.LayoutManager layoutManager, OrientationHelper orientation,
                           int position, int estimate) {
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return estimate;
        }
        return orientation.getDecoratedStart(view) - orientation.getStartAfterPadding();
    }

    private int remainingForward(RecyclerView.LayoutManager layoutManager, OrientationHelper orientation,
                                 int itemCount) {
        View last = layoutManager.findViewByPosition(itemCount - 1);
        if (last == null) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, orientation.getDecoratedEnd(last) - orientation.getEndAfterPadding());
    }

    /** The laid-out child with the lowest adapter position that is at least partly inside the list. */
    private static View firstVisibleChild(RecyclerView.LayoutManager layoutManager, OrientationHelper orientation) {
        View best = null;
        int bestPosition = Integer.MAX_VALUE;
        int start = orientation.getStartAfterPadding();
        int end = orientation.getEndAfterPadding();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int position = layoutManager.getPosition(child);
            if (position == RecyclerView.NO_POSITION
                    || orientation.getDecoratedEnd(child) <= start
                    || orientation.getDecoratedStart(child) >= end) {
                continue;
            }
            if (position < bestPosition) {
                bestPosition = position;
                best = child;
            }
        }
        return best;
    }

    private OrientationHelper helperFor(RecyclerView.LayoutManager layoutManager) {
        if (helper == null || helperOwner != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
            helperOwner = layoutManager;
        }
        return helper;
    }
}
