package com.zendetor.job.adapter;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

/**
 * The lists' adapter: one item binder for each item class, with load-more.
 */
public class BinderAdapter extends BaseBinderAdapter implements LoadMoreModule {
}
