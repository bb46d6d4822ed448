package com.zendetor.job.base;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.LoginBean;

/**
 * What the whole app shares: the config of this start in memory, the login and the user's choices in the
 * default preferences.
 */
public class SystemConst {
    private static final String PRIVACY_AGREEMENT = "privacy_agreement";
    private static final String TOKEN = "token";
    private static final String LOGIN_BEAN = "login_bean";
    private static final String FIRST_DAILY = "first_daily";

    private static ConfigBean sConfig;
    /** The logged-in user, or null; kept in step with the preferences by setLoginBean. */
    public static LoginBean loginBean = GsonUtils.fromJson(SPUtils.getInstance().getString(LOGIN_BEAN, "null"), LoginBean.class);

    public static ConfigBean getConfig() {
        return sConfig;
    }

    public static void setConfig(ConfigBean config) {
        sConfig = config;
    }

    public static boolean hasAgreePrivacyAgreement() {
        return SPUtils.getInstance().getBoolean(PRIVACY_AGREEMENT, false);
    }

    public static void setAgreePrivacyAgreement(boolean agree) {
        SPUtils.getInstance().put(PRIVACY_AGREEMENT, agree);
    }

    public static String getToken() {
        return SPUtils.getInstance().getString(TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.getInstance().put(TOKEN, token);
    }

    public static LoginBean getLoginBean() {
        return loginBean;
    }

    public static void setLoginBean(LoginBean bean) {
        loginBean = bean;
        SPUtils.getInstance().put(LOGIN_BEAN, GsonUtils.toJson(bean));
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static boolean isCompanyAccount() {
        return isLogin() && loginBean != null && loginBean.isCompanyAccount();
    }

    /** True on the first call of each day; setFirstDaily marks the day as done. */
    public static boolean isFirstDaily() {
        return !TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")).equals(SPUtils.getInstance().getString(FIRST_DAILY));
    }

    public static void setFirstDaily() {
        SPUtils.getInstance().put(FIRST_DAILY, TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
    }
}
