/*
 * Read-only settings the app takes from one config object: the start image, customer service
 * contacts, login mode, the account-closing switch, legal footer texts, wage bounds and the home
 * menu. Every field has only a getter, so screens can read values but cannot change them.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * The app's config from the server: start image, customer service and what else the screens read.
 */
public class ConfigBean {
    private String app_start_image;
    private String kefu_tel;
    private String kefu_code;
    private String kefu_desc;
    /**
     * An int code; an unsent value reads as 0.
     */
    private int login_type;
    /**
     * A boxed Boolean, so it has three states: true, false, and null when unsent. Unboxing null
     * into a boolean throws NullPointerException.
     */
    private Boolean close_account;
    private String name;
    private String kefu_mobile;
    private boolean mobile_home_entry_multiple_row;
    private String copyright;
    private String icp;
    private String site_config_public_security_record;
    private String telecom_business_license;
    private String human_resource_license;
    private boolean is_hidden_negotiable;
    /**
     * Both wage bounds are ints that default to 0, so a config without them yields a range of 0 to
     * 0.
     */
    private int minimum_wage;
    private int max_wage;
    /**
     * Upper-case names sit beside snake_case ones; fields and getters keep each name exactly as
     * written.
     */
    private String INDEX_TITLE;
    private List<INDEXMENUS> INDEX_MENU_LIST;

    public String getApp_start_image() {
        return app_start_image;
    }

    public String getKefu_tel() {
        return kefu_tel;
    }

    public String getKefu_code() {
        return kefu_code;
    }

    public String getKefu_desc() {
        return kefu_desc;
    }

    public int getLogin_type() {
        return login_type;
    }

    public Boolean getClose_account() {
        return close_account;
    }

    public String getName() {
        return name;
    }

    public String getKefu_mobile() {
        return kefu_mobile;
    }

    public boolean isMobile_home_entry_multiple_row() {
        return mobile_home_entry_multiple_row;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getIcp() {
        return icp;
    }

    public String getSite_config_public_security_record() {
        return site_config_public_security_record;
    }

    public String getTelecom_business_license() {
        return telecom_business_license;
    }

    public String getHuman_resource_license() {
        return human_resource_license;
    }

    public boolean isIs_hidden_negotiable() {
        return is_hidden_negotiable;
    }

    public int getMinimum_wage() {
        return minimum_wage;
    }

    public int getMax_wage() {
        return max_wage;
    }

    public String getINDEX_TITLE() {
        return INDEX_TITLE;
    }

    public List<INDEXMENUS> getINDEX_MENU_LIST() {
        return INDEX_MENU_LIST;
    }

    /** An entry of the company home's menu: its name and image. */
    public static class INDEXMENUS {
        private String menuName;
        private String imgName;

        public String getMenuName() {
            return menuName;
        }

        public String getImgName() {
            return imgName;
        }
    }
}
