/*
 * Read-only model of one company's detail page. Scalar profile fields sit at the top level. The
 * logo URL, area name, album images, map position and owning account id each live in a small
 * nested class, so each of these reads goes through an outer getter that may return null before
 * the inner one.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A company's page: its profile, badges, welfare, album, address with map position, and the account behind it.
 */
public class CompanyDetailBean {
    private int id;
    private String name;
    private Logo logo;
    private String scale_value;
    private Subarea subarea;
    /**
     * auth and is_service are boxed Integer here, unlike the int in CompanyBean. A missing value
     * stays null, and unboxing it into an int throws NullPointerException.
     */
    private Integer auth;
    private Integer is_service;
    private boolean is_vip;
    private List<CodeValueBean> welfare_value;
    private String intro;
    private List<ElegantDemeanourBean> elegantDemeanour;
    private String address;
    private AddressInfo addressInfo;
    private UserInfo userInfo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Logo getLogo() {
        return logo;
    }

    public String getScale_value() {
        return scale_value;
    }

    public Subarea getSubarea() {
        return subarea;
    }

    public Integer getAuth() {
        return auth;
    }

    public Integer getIs_service() {
        return is_service;
    }

    /**
     * Named get rather than is, yet returns a primitive that is false when unset.
     */
    public boolean getIs_vip() {
        return is_vip;
    }

    public List<CodeValueBean> getWelfare_value() {
        return welfare_value;
    }

    public String getIntro() {
        return intro;
    }

    public List<ElegantDemeanourBean> getElegantDemeanour() {
        return elegantDemeanour;
    }

    public String getAddress() {
        return address;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class Logo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Subarea {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ElegantDemeanourBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class AddressInfo {
        /**
         * The position is kept as a plain list of numbers rather than named fields, so callers
         * index into it and must check its size first.
         */
        private List<Double> location;

        public List<Double> getLocation() {
            return location;
        }
    }

    public static class UserInfo {
        private int id;

        public int getId() {
            return id;
        }
    }
}
