package com.zendetor.job.adapter;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.zendetor.job.R;

import java.util.List;

/**
 * The lists' adapter: one item binder for each item class, with load-more.
 */
public class BinderAdapter extends BaseBinderAdapter implements LoadMoreModule {

    /**
     * Shows page pageIndex of a paged list: page 1 replaces the list (an empty one shows the empty layout), a later
     * page is added, a short page is the last.
     */
    public void setPage(List<?> items, int pageIndex, int pageSize) {
        if (pageIndex == 1) {
            setList(items);
            if (items.isEmpty()) {
                setEmptyView(R.layout.empty);
            }
        } else {
            addData(items);
        }
        // A page shorter than pageSize ends loading more. For example, 7 items with pageSize 10 is
        // the last page, while a full 10 lets the next load fire.
        if (items.size() < pageSize) {
            getLoadMoreModule().loadMoreEnd();
        } else {
            getLoadMoreModule().loadMoreComplete();
        }
    }
}
