package com.zendetor.job.ui;

import android.app.Activity;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.zendetor.job.R;

/**
 * Turns a screen's see-through title bar (the view with id title) solid once the page has scrolled past the fold.
 */
public class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    private final int mFoldHeight;
    private final View mTitle;

    public ScrollChangeListener(int foldHeight, Activity activity) {
        mFoldHeight = foldHeight;
        // The activity's content view has to contain a view with id title already, or findViewById
        // returns null.
        mTitle = activity.findViewById(R.id.title);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Solid from exactly mFoldHeight on. It is set on every scroll, so scrolling back up makes
        // the bar see-through again.
        mTitle.setBackgroundResource(scrollY >= mFoldHeight ? R.color.colorPrimary : R.color.translucent_background);
    }
}
