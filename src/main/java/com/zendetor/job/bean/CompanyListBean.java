/*
 * Read-only page of company rows held under items. Each row carries display fields, its badges and
 * two lists: welfare choices as CodeValueBean entries and open positions as Info titles. The logo
 * and area are nested one level, so their text needs a null check on the wrapper first.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of the company list: each company with its badges, labels, welfare and open positions.
 */
public class CompanyListBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private Logo logo;
        private String name;
        /**
         * is_service is a boxed Boolean here but an Integer in CompanyDetailBean, so the same
         * badge is read as a different type per bean. Here null means unsent.
         */
        private Boolean is_service;
        private int auth;
        /**
         * labels is held as one string rather than a list.
         */
        private String labels;
        private String scale_value;
        private Subarea subarea;
        private List<CodeValueBean> welfare_value;
        private List<Info> infoList;

        public int getId() {
            return id;
        }

        public Logo getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public Boolean getIs_service() {
            return is_service;
        }

        public int getAuth() {
            return auth;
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

        public List<CodeValueBean> getWelfare_value() {
            return welfare_value;
        }

        public List<Info> getInfoList() {
            return infoList;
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

    public static class Info {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
