/*
 * Fixes the start-up order of every screen. onCreate inflates the binding, sets it as the content,
 * creates the view model whose class viewModelClass reads from the subclass's type arguments, and
 * then calls initData and setListener. Shared helpers cover navigation, login state read from
 * SystemConst, one loading dialog at a time, a login prompt, and a one-shot device location posted
 * as a LatLngBean on LiveEventBus. The inner OnCallback ties server callbacks to this screen,
 * clearing the dialog and the refresh spinner when a call completes. onDestroy dismisses the
 * dialog and the last confirm popup.
 */
package com.zendetor.job.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.permissionx.guolindev.PermissionX;
import com.zendetor.job.bean.LatLngBean;
import com.zendetor.job.ui.LoginActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Every screen: inflates its binding, makes its view model (the first type argument), then runs initData and
 * setListener; a screen that loads from the server calls loadData itself.
 */
public abstract class BaseActivity<VM extends ViewModel, VB extends ViewBinding> extends AppCompatActivity {
    /**
     * This is the request code showLogin hands to LoginActivity, so the screen can tell the login
     * result apart from other results.
     */
    public static final int REQUEST_LOGIN = 1001;
    protected VB binding;
    protected VM mViewModel;
    /**
     * A subclass sets this when it has a pull-to-refresh layout. While it is null, OnCallback has
     * no spinner to stop.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * At most one dialog is open at a time, because showLoading closes the old one before making a
     * new one.
     */
    private ProgressDialog mLoading;
    /**
     * This holds only the most recent confirm popup, so that onDestroy can dismiss it.
     */
    private ConfirmPopupView mConfirmPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView, and before initData, which reaches views
        // through it.
        binding = getViewBinding();
        setContentView(binding.getRoot());
        // ViewModelProvider(this) scopes the model to this activity's store, so the same instance
        // comes back after a configuration change.
        mViewModel = new ViewModelProvider(this).get(viewModelClass(getClass(), BaseActivity.class));
        // loadData is not called here; each screen decides when to load from the server.
        initData(savedInstanceState);
        setListener();
    }

    protected abstract VB getViewBinding();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void loadData();

    /** The view model class a screen names as the first type argument of its base class. */
    @SuppressWarnings("unchecked")
    static <T extends ViewModel> Class<T> viewModelClass(Class<?> screen, Class<?> base) {
        // Starts at the screen's generic superclass and climbs until it finds the parameterized
        // base. Example: for JobActivity extends BaseActivity<JobViewModel, ActivityJobBinding>,
        // the first step already matches, and JobViewModel is returned. A subclass of JobActivity
        // needs one more climb.
        Type type = screen.getGenericSuperclass();
        // Precondition: base must be an ancestor of screen with concrete type arguments. Otherwise
        // the walk climbs past Object, where getSuperclass returns null.
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != base) {
            screen = screen.getSuperclass();
            type = screen.getGenericSuperclass();
        }
        // The first type argument must be a class. If it were a type variable, this cast to Class
        // would throw ClassCastException.
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    public Context getContext() {
        return this;
    }

    public void skipIntent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void skipIntent(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void skipIntentForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void skipIntentForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    public boolean isLogin() {
        return SystemConst.isLogin();
    }

    public boolean isCompanyAccount() {
        return SystemConst.isCompanyAccount();
    }

    /**
     * A person account is any login that is not a company account.
     */
    public boolean isPersonAccount() {
        return isLogin() && !isCompanyAccount();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showLoading(String msg) {
        // Closing the previous dialog first means repeated calls never stack dialogs. A null or
        // empty msg falls back to "加载中...".
        cancelLoading();
        mLoading = new ProgressDialog(this);
        mLoading.setMessage(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        mLoading.show();
    }

    public void cancelLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        // The field is cleared even if the dialog was not showing, so the next call finds nothing
        // to close.
        mLoading = null;
    }

    public void dismissLoading() {
        cancelLoading();
    }

    public String getStringByUI(TextView view) {
        // Surrounding whitespace is trimmed, so an entry of only spaces reads as "".
        return view.getText().toString().trim();
    }

    public void setConfirmPopupView(ConfirmPopupView confirmPopupView) {
        mConfirmPopupView = confirmPopupView;
    }

    /** Asks the user to log in (LoginActivity) before what they tried. */
    public void showLogin(String title, String content) {
        // Cancel has no listener and only closes the popup, and the false argument keeps the
        // cancel button shown. Confirm opens the login screen with REQUEST_LOGIN.
        ConfirmPopupView confirmPopupView = new XPopup.Builder(this).asConfirm(title, content, "取消", "去登录",
                () -> LoginActivity.skipTo(this, "", REQUEST_LOGIN), null, false);
        // The popup is kept so onDestroy can dismiss it if the screen closes while it is showing.
        setConfirmPopupView(confirmPopupView);
        confirmPopupView.show();
    }

    /** Whether a location provider is on. */
    public boolean isLocEnable() {
        // The result is true if either the GPS or the network provider is on.
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Finds where the device is, after asking for the permission; posts a LatLngBean, or null when it cannot. */
    @SuppressLint("MissingPermission")
    public void initLoc() {
        // The callback runs whether or not the user grants the permission, so both outcomes are
        // handled inside it.
        PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request((allGranted, grantedList, deniedList) -> {
                    LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // GPS is preferred when it is on; otherwise the network provider is tried.
                    // Example: with GPS off and network on, the network provider is used.
                    String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                    // With permission refused, or with both providers off (the chosen network
                    // provider is then off too), null is posted so observers of LatLngBean still
                    // get an answer.
                    if (!allGranted || !manager.isProviderEnabled(provider)) {
                        LiveEventBus.get(LatLngBean.class).post(null);
                        return;
                    }
                    // A cached fix is posted at once, which avoids waiting for a new one.
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        postLocation(last);
                    } else {
                        // Without a cached fix, one update is requested and delivered on the main
                        // looper. The cast picks the LocationListener overload, and the static
                        // method reference captures no activity.
                        manager.requestSingleUpdate(provider, (LocationListener) BaseActivity::postLocation, Looper.getMainLooper());
                    }
                });
    }

    private static void postLocation(Location location) {
        // Each coordinate is passed as its decimal string, for example 31.23 becomes "31.23".
        LiveEventBus.get(LatLngBean.class).post(new LatLngBean(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
    }

    public void clearUserInfo() {
        SystemConst.clearUserInfo();
    }

    public void setFullScren() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The same network message is shown for any throwable; e is not examined.
     */
    public void onFailure(Throwable e) {
        showToast("网络异常，请稍后再试");
    }

    @Override
    protected void onDestroy() {
        // The dialog and the popup are dismissed before super.onDestroy, while the window still
        // exists.
        cancelLoading();
        if (mConfirmPopupView != null) {
            mConfirmPopupView.dismiss();
        }
        super.onDestroy();
    }

    /** A callback of this screen: when the call ends it takes the loading dialog and the refresh spinner away. */
    public abstract class OnCallback<T> extends com.zendetor.job.base.OnCallback<T> {
        public OnCallback() {
        }

        @Override
        public void onCompleted() {
            // This runs on success and on failure alike, because Resource.handler always calls
            // onCompleted. super.onCompleted comes last, so onAllDone runs after the dialog and
            // the spinner are gone.
            cancelLoading();
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            super.onCompleted();
        }
    }
}
