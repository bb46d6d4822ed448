package com.zendetor.job.base;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonObject;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.CompanyBean;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.DictBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the whole app shares: the config of this start in memory, the login and the user's choices in the
 * default preferences.
 */
public class SystemConst {
    /** A mainland mobile number. */
    public static final String PHONE_REGEX = "^1[3-9]\\d{9}$";
    /** A landline number, with or without its area code. */
    public static final String PHONE_REGEX2 = "^(0\\d{2,3}-?)?\\d{7,8}$";
    /**
     * Before the @ come letters, digits, underscore, dot, plus or minus, and the domain needs at
     * least one dot. For example, "a.b@x-y.cn" matches and "a@localhost" does not.
     */
    public static final String EMAIL_REGEX = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    /** A company's authentication state once it has passed the check. */
    public static final int AUTH_EXAM = 1;

    private static final String PRIVACY_AGREEMENT = "privacy_agreement";
    private static final String TOKEN = "token";
    private static final String LOGIN_BEAN = "login_bean";
    private static final String FIRST_DAILY = "first_daily";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String AVATAR = "avatar";
    private static final String PHONE = "phone";
    private static final String IS_COMPANY = "is_company";
    private static final String PID = "pid";
    private static final String LOCAL_SUBAREA_IDS = "local_subarea_ids";
    private static final String SCREEN_KEY_WORDS = "screen_key_words";
    private static final String USER_DELETE_TIME = "user_delete_time";
    private static final String SITE_ID = "site_id";
    private static final String SITE_URL = "site_url";
    /** The salary ranges to pick from, as "low-high" codes; 0 leaves a side open, "0-0" is negotiable. */
    private static final String[][] SALARIES = {{"", "不限"}, {"0-3000", "3000以下"}, {"3000-5000", "3000-5000"},
            {"5000-8000", "5000-8000"}, {"8000-12000", "8000-12000"}, {"12000-20000", "12000-20000"}, {"20000-0", "20000以上"}};
    /**
     * The list offers it only when getSalaryList is asked for negotiable, but getSalaryName always
     * knows it.
     */
    private static final String NEGOTIABLE = "0-0";

    private static DictBean sDict;
    private static SwitchBean sSwitch;
    private static CompanyBean sCompany;

    private static ConfigBean sConfig;
    /** The logged-in user, or null; kept in step with the preferences by setLoginBean. */
    public static LoginBean loginBean = GsonUtils.fromJson(SPUtils.getInstance().getString(LOGIN_BEAN, "null"), LoginBean.class);

    public static ConfigBean getConfig() {
        return sConfig;
    }

    public static void setConfig(ConfigBean config) {
        sConfig = config;
    }

    public static DictBean getDict() {
        return sDict;
    }

    public static void setDict(DictBean dict) {
        sDict = dict;
    }

    public static SwitchBean getSwitch() {
        return sSwitch;
    }

    public static void setSwitch(SwitchBean switchBean) {
        sSwitch = switchBean;
    }

    /** The company of a company login. */
    public static void setCompanyBean(CompanyBean company) {
        sCompany = company;
    }

    public static CompanyBean getCompanyBean() {
        return sCompany;
    }

    /** The sub-site the user chose; "" for none. */
    public static String getSiteId() {
        return SPUtils.getInstance().getString(SITE_ID, "");
    }

    public static void setSiteId(String siteId) {
        SPUtils.getInstance().put(SITE_ID, siteId);
    }

    /** The web address of the chosen site, where shared pages live. */
    public static String getSiteUrl() {
        return SPUtils.getInstance().getString(SITE_URL, "");
    }

    public static void setSiteUrl(String siteUrl) {
        SPUtils.getInstance().put(SITE_URL, siteUrl);
    }

    public static String getSpecialUrl(int id) {
        // The two parts are joined as they are, so the site URL needs its trailing slash; id 12
        // gives the site URL followed by "special/12".
        return getSiteUrl() + "special/" + id;
    }

    /** The regions of the dictionary; empty before it has loaded. */
    public static List<DictBean.REGIONLISTV2> getRegion() {
        // Returns a fresh empty list when the regions are missing, so callers can loop without a
        // null check; adding to that list changes nothing shared.
        return sDict == null || sDict.getREGION_LIST_V2() == null ? new ArrayList<>() : sDict.getREGION_LIST_V2();
    }

    /** The name of the region value; "" when unknown. */
    public static String getResumeRegionName(int value) {
        for (DictBean.REGIONLISTV2 region : getRegion()) {
            // The first region with the value wins.
            if (region.getValue() == value) {
                return region.getLabel();
            }
        }
        return "";
    }

    /** The welfare a job or company names. */
    public static List<CodeValueBean> getWelfare(List<CodeValueBean> welfare) {
        List<CodeValueBean> named = new ArrayList<>();
        for (CodeValueBean item : welfare) {
            // Items with a null or empty value are left out.
            if (!TextUtils.isEmpty(item.getValue())) {
                named.add(item);
            }
        }
        return named;
    }

    /** The name of a company label code; the code itself when the dictionary does not know it. */
    public static String getLabel(String code) {
        JsonObject labels = sDict == null ? null : sDict.getcOMPANY_LABEL_LIST();
        // A code the dictionary lacks, such as "x1", comes back as "x1".
        return labels != null && labels.has(code) ? labels.get(code).getAsString() : code;
    }

    /** The salary ranges, with "面议" (negotiable) when negotiable. */
    public static List<CodeValueBean> getSalaryList(boolean negotiable) {
        List<CodeValueBean> list = new ArrayList<>();
        for (String[] salary : SALARIES) {
            // Code first, then name; for example, "20000-0" pairs with "20000以上".
            list.add(new CodeValueBean(salary[0], salary[1]));
        }
        if (negotiable) {
            list.add(new CodeValueBean(NEGOTIABLE, "面议"));
        }
        return list;
    }

    /** The name of a "low-high" salary code; "" when it is not one of the ranges. */
    public static String getSalaryName(String code) {
        // Searches the list that includes negotiable, so "0-0" gives "面议", "" gives "不限", and a
        // null code gives "".
        for (CodeValueBean salary : getSalaryList(true)) {
            if (salary.getCode().equals(code)) {
                return salary.getValue();
            }
        }
        return "";
    }

    public static String getGenderName(int gender) {
        // 1 and 2 are the only known values; any other value reads as "".
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }

    /** The name of the company's e-money. */
    public static String getEbTextName() {
        return "E币";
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

    public static String getUserId() {
        return SPUtils.getInstance().getString(USER_ID, "");
    }

    public static void setUserId(String userId) {
        SPUtils.getInstance().put(USER_ID, userId);
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString(USER_NAME, "");
    }

    public static void setUserName(String userName) {
        SPUtils.getInstance().put(USER_NAME, userName);
    }

    public static void setAvatar(String avatar) {
        SPUtils.getInstance().put(AVATAR, avatar);
    }

    public static String getPhone() {
        return SPUtils.getInstance().getString(PHONE, "");
    }

    public static void setPhone(String phone) {
        SPUtils.getInstance().put(PHONE, phone);
    }

    /** type: the account type of the login, LoginBean.TYPE_COMPANY for a company. */
    public static void setIsCompany(int type) {
        // Stored as a boolean; the type itself is not kept.
        SPUtils.getInstance().put(IS_COMPANY, type == LoginBean.TYPE_COMPANY);
    }

    public static void setPid(int pid) {
        SPUtils.getInstance().put(PID, pid);
    }

    /** The job categories a visitor chose, as a JSON list of ids; null or "" for none. */
    public static void setLocalSubareaIds(String ids) {
        // Null is stored as "", so the getter only ever returns "" for none.
        SPUtils.getInstance().put(LOCAL_SUBAREA_IDS, ids == null ? "" : ids);
    }

    public static String getLocalSubareaIdsStr() {
        return SPUtils.getInstance().getString(LOCAL_SUBAREA_IDS, "");
    }

    /** The words whose companies the user does not want to see. */
    public static void setScreenKeyWords(String keyWords) {
        SPUtils.getInstance().put(SCREEN_KEY_WORDS, keyWords);
    }

    /** When the account is to be deleted, in milliseconds; 0 or less for never. */
    public static long getUserDeleteTime() {
        // Also 0 when it was never set.
        return SPUtils.getInstance().getLong(USER_DELETE_TIME, 0);
    }

    public static void setUserDeleteTime(long time) {
        SPUtils.getInstance().put(USER_DELETE_TIME, time);
    }

    /** Forgets the login. */
    public static void clearUserInfo() {
        // The site choice, the privacy consent, the deletion time and the daily mark all survive a
        // logout.
        for (String key : new String[]{TOKEN, USER_ID, USER_NAME, AVATAR, PHONE, IS_COMPANY, PID, LOCAL_SUBAREA_IDS, SCREEN_KEY_WORDS}) {
            SPUtils.getInstance().remove(key);
        }
        // This also writes "null", so the next start reads no login bean.
        setLoginBean(null);
    }

    public static LoginBean getLoginBean() {
        return loginBean;
    }

    public static void setLoginBean(LoginBean bean) {
        loginBean = bean;
        // Gson writes a null bean as "null", which the loader above reads back as null.
        SPUtils.getInstance().put(LOGIN_BEAN, GsonUtils.toJson(bean));
    }

    public static boolean isLogin() {
        // Only the token decides; the login bean is not checked here.
        return !TextUtils.isEmpty(getToken());
    }

    public static boolean isCompanyAccount() {
        // Needs both the token and a stored login bean.
        return isLogin() && loginBean != null && loginBean.isCompanyAccount();
    }

    /** True on the first call of each day; setFirstDaily marks the day as done. */
    public static boolean isFirstDaily() {
        // Compares today's "yyyy-MM-dd" with the last stored day; a day never stored reads as ""
        // and counts as first.
        return !TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")).equals(SPUtils.getInstance().getString(FIRST_DAILY));
    }

    public static void setFirstDaily() {
        SPUtils.getInstance().put(FIRST_DAILY, TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
    }
}
