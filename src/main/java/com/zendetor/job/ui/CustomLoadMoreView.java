package com.zendetor.job.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendetor.job.R;

/**
 * The load-more footer of a list; at the end it says "暂无数据" when the list is empty, else "没有更多了".
 */
public class CustomLoadMoreView extends BaseLoadMoreView {
    /**
     * When this is set, the end view is hidden once the list has no more to load.
     */
    private boolean mLoadMoreEndGone;
    /**
     * The list's owner sets this and mListSize before the footer is bound, and convert reads them
     * at bind time.
     */
    private boolean mIsEnd;
    private int mListSize;

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        mLoadMoreEndGone = loadMoreEndGone;
    }

    public void setIsEnd(boolean isEnd) {
        mIsEnd = isEnd;
    }

    public void setListSize(int listSize) {
        mListSize = listSize;
    }

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_custom_load_more, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_loading_view);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_complete_view);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_end_view);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_fail_view);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, int position, @NonNull LoadMoreStatus loadMoreStatus) {
        // The parent sets each status view's visibility, so the GONE below has to come after it or
        // it would be undone.
        super.convert(holder, position, loadMoreStatus);
        // The end view's text is its first child in this layout and in BRVAH's default one, whose holder a list may
        // reuse; position 0 means no row stands before the footer.
        ((TextView) ((ViewGroup) getLoadEndView(holder)).getChildAt(0)).setText(mIsEnd && mListSize == 0 && position == 0 ? "暂无数据" : "没有更多了");
        // Only the End state is hidden; loading, complete and fail keep showing.
        if (loadMoreStatus == LoadMoreStatus.End && mLoadMoreEndGone) {
            getLoadEndView(holder).setVisibility(View.GONE);
        }
    }
}
