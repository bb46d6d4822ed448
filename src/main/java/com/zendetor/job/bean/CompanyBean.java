/*
 * Read-only holder of the account's own company. The logo is nested one level down, so its URL
 * needs two null-aware steps: getLogo() and then getUrl().
 */
package com.zendetor.job.bean;

/**
 * The logged-in company account's own company: name, logo, verification state and membership.
 */
public class CompanyBean {
    private String name;
    private Logo logo;
    /**
     * Primitive fields default to 0 or false when unset, so an absent auth or is_service reads the
     * same as a sent 0.
     */
    private int auth;
    private String auth_opinion;
    private int is_service;
    private boolean is_vip;

    public String getName() {
        return name;
    }

    public Logo getLogo() {
        return logo;
    }

    public int getAuth() {
        return auth;
    }

    public String getAuth_opinion() {
        return auth_opinion;
    }

    public int getIs_service() {
        return is_service;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public static class Logo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
