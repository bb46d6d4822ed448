package com.zendetor.job.bean;

import java.util.List;

/**
 * The logged-in user's account: id, type (LoginBean.TYPE_...), phone, name, whether the password is still the
 * default or no longer valid, and the person's preferences.
 */
public class UserInfoBean {
    /**
     * Id and type have no getters, so they are never read back through this bean.
     */
    private int id;
    private int type;
    private String phone;
    private String username;
    /**
     * A missing flag reads as false, so the default-password and invalid-password states both
     * count as not set.
     */
    private boolean default_pwd;
    private boolean invalid_pwd;
    private Detail detail;

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDefault_pwd() {
        return default_pwd;
    }

    public boolean isInvalid_pwd() {
        return invalid_pwd;
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        /**
         * Labels are held as one string rather than a list.
         */
        private String labels;
        /**
         * This list is null when absent, so callers must check before iterating.
         */
        private List<AreaBean> preferredCity;

        public String getLabels() {
            return labels;
        }

        public List<AreaBean> getPreferredCity() {
            return preferredCity;
        }
    }
}
