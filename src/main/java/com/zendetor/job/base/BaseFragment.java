/*
 * Gives every tab the same start-up order. onCreateView inflates the binding, and onViewCreated
 * makes the view model through BaseActivity.viewModelClass with BaseFragment as the base before
 * calling initData and setListener. loadData runs once, on the first onResume. Loading dialogs and
 * confirm popups belong to the host BaseActivity. setAdapterList fills the RecyclerView inside
 * mSwipeRefreshLayout, adding a load-more page and replacing the list otherwise. The inner
 * OnCallback stops the refresh spinner when a call completes.
 */
package com.zendetor.job.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.util.List;

/**
 * Every tab: inflates its binding, makes its view model (the first type argument), runs initData and
 * setListener, and loadData on its first resume.
 */
public abstract class BaseFragment<VM extends ViewModel, VB extends ViewBinding> extends Fragment {
    protected VB binding;
    protected VM mViewModel;
    /**
     * A subclass sets this when it has one. setAdapterList needs it set, while finishRefresh and
     * OnCallback skip it when null.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * This is taken in onCreateView, so it is null until the view is created.
     */
    protected Context mContext;
    /**
     * The flag belongs to the fragment instance, not its view. A view rebuilt for the same
     * instance therefore does not trigger loadData again.
     */
    protected boolean isFirst = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        binding = getViewBinding();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) scopes the model to this fragment, so two tabs of one activity
        // get separate models.
        mViewModel = new ViewModelProvider(this).get(BaseActivity.viewModelClass(getClass(), BaseFragment.class));
        initData(savedInstanceState);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            // The flag is cleared before loadData, so a resume during loading does not start a
            // second load.
            isFirst = false;
            loadData();
        }
    }

    protected abstract VB getViewBinding();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void loadData();

    public void skipIntent(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void skipIntent(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getContext(), cls).putExtras(bundle));
    }

    public void skipIntentForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getContext(), cls), requestCode);
    }

    public void skipIntentForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(getContext(), cls).putExtras(bundle), requestCode);
    }

    public boolean isLogin() {
        return SystemConst.isLogin();
    }

    public boolean isCompanyAccount() {
        return SystemConst.isCompanyAccount();
    }

    public boolean isPersonAccount() {
        return isLogin() && !isCompanyAccount();
    }

    public String getStringByUI(TextView view) {
        return view.getText().toString().trim();
    }

    public OptionPicker getOptionPicker(String title) {
        // requireActivity throws IllegalStateException when the tab is not attached. The caller
        // still sets the picker's data and shows it.
        OptionPicker optionPicker = new OptionPicker(requireActivity());
        optionPicker.setTitle(title);
        return optionPicker;
    }

    /**
     * The host must be a BaseActivity; any other host makes this cast throw ClassCastException.
     */
    public void setConfirmPopupView(ConfirmPopupView confirmPopupView) {
        ((BaseActivity<?, ?>) requireActivity()).setConfirmPopupView(confirmPopupView);
    }

    /** Ends what shows that this tab is loading: the host's loading dialog and the refresh spinner. */
    public void cancelLoading() {
        // The host check lets a tab inside another kind of activity still stop its own spinner.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).cancelLoading();
        }
        // The spinner is stopped even when the host is not a BaseActivity.
        finishRefresh();
    }

    public void finishRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /** Shows a page in this tab's list (the RecyclerView in the refresh layout): a page loaded by load-more is added, any other replaces the list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapterList(List<?> list) {
        // Precondition: mSwipeRefreshLayout is set and holds a RecyclerView whose adapter is a
        // BaseQuickAdapter. If there are several RecyclerViews, the last one wins.
        BaseQuickAdapter adapter = null;
        for (int i = 0; i < mSwipeRefreshLayout.getChildCount(); i++) {
            if (mSwipeRefreshLayout.getChildAt(i) instanceof RecyclerView) {
                adapter = (BaseQuickAdapter) ((RecyclerView) mSwipeRefreshLayout.getChildAt(i)).getAdapter();
            }
        }
        // Only an adapter with the load-more module, in the middle of a load-more, gets the page
        // appended. Example: 10 rows shown plus a second page of 10 gives 20 rows. A
        // pull-to-refresh result replaces the list. This method does not end the load-more state.
        if (adapter instanceof LoadMoreModule && adapter.getLoadMoreModule().isLoading()) {
            adapter.addData((List) list);
        } else {
            adapter.setList(list);
        }
    }

    public void showSuccessToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void onFailure(Throwable e) {
        // Any throwable shows the same network message.
        ToastUtils.showShort("网络异常，请稍后再试");
    }

    /** A callback of this tab: when the call ends it stops the refresh spinner. */
    public class OnCallback<T> extends com.zendetor.job.base.OnCallback<T> {
        /**
         * Unlike the activity's version, this class is not abstract, and onSuccess does nothing by
         * default, so a subclass overrides only what it needs.
         */
        public OnCallback() {
        }

        /** view: the part of the tab that the answer fills. */
        public OnCallback(View view) {
        }

        @Override
        public void onSuccess(T data) {
        }

        @Override
        public void onCompleted() {
            // Only the spinner is stopped here; the host's loading dialog stays until
            // cancelLoading is called.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            super.onCompleted();
        }
    }
}
