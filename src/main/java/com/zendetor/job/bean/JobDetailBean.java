/*
 * Holds one job's page as read-only data: top-level fields describe the position and its contact,
 * while the nested TradingArea, Company (with its Logo and Subarea) and AddressInfo hold the
 * grouped parts. No field has a setter or is assigned inside the class, so each keeps its Java
 * default (0, false or null) unless it is filled from outside the class's own code. Readers walk
 * from the outer object down the getters, for example getCompany().getLogo().getUrl(), so any
 * level on the way may be null and has to be checked before the next call.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A job's page: the position, its company, where it is (with map position) and whom to contact.
 */
public class JobDetailBean {
    /**
     * The job's own id; company_id and user_id are separate ids kept beside the nested company
     * object, and the class does not tie them to it.
     */
    private int id;
    private int company_id;
    private int user_id;
    private String title;
    private String salary_display;
    /**
     * region is kept as a bare number, while trading_area is an object with a name; this class
     * holds no name for the region.
     */
    private int region;
    private TradingArea trading_area;
    private String work_years_value;
    private String edu_value;
    private String updated_at;
    private String expired_at;
    private int views;
    /**
     * Two company names can arrive: company_name at the top and short_name inside company; they
     * are independent fields, so either may be null while the other is set.
     */
    private Company company;
    private String contact_name;
    private String company_name;
    private List<CodeValueBean> welfare_value;
    private String content;
    private AddressInfo addressInfo;
    private String address;
    /**
     * is_service is an int, not a boolean, so an absent value reads as 0 rather than as false.
     */
    private int is_service;

    public int getId() {
        return id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSalary_display() {
        return salary_display;
    }

    public int getRegion() {
        return region;
    }

    public TradingArea getTrading_area() {
        return trading_area;
    }

    public String getWork_years_value() {
        return work_years_value;
    }

    public String getEdu_value() {
        return edu_value;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public int getViews() {
        return views;
    }

    public Company getCompany() {
        return company;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public List<CodeValueBean> getWelfare_value() {
        return welfare_value;
    }

    public String getContent() {
        return content;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_service() {
        return is_service;
    }

    public static class TradingArea {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Company {
        private Logo logo;
        private String short_name;
        /**
         * is_vip is a primitive boolean, so a missing value reads as false and can never be null.
         */
        private boolean is_vip;
        private String labels;
        private String scale_value;
        private Subarea subarea;

        public Logo getLogo() {
            return logo;
        }

        public String getShort_name() {
            return short_name;
        }

        public boolean isIs_vip() {
            return is_vip;
        }

        public String getLabels() {
            return labels;
        }

        public String getScale_value() {
            return scale_value;
        }

        public Subarea getSubarea() {
            return subarea;
        }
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

    /** location: [longitude, latitude]. */
    public static class AddressInfo {
        /**
         * Reading the latitude at index 1 needs at least two entries, so a null or shorter list
         * has to be checked before use, or get(1) throws.
         */
        private List<Double> location;
        private String display_address;

        public List<Double> getLocation() {
            return location;
        }

        public String getDisplay_address() {
            return display_address;
        }
    }
}
