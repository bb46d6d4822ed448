/*
 * Models a page of the user's browsing records, each record wrapping the company it points to. The
 * nested classes follow the shape of the server's JSON, with logo, sub-area and info entries as
 * small classes of their own. Fields are only read through getters; there are no setters.
 */
package com.zendetor.job.base;

import java.util.List;

/**
 * A page of the user's browsing records, each naming the company behind it.
 */
public class BrowseListBean {
    /**
     * This holds the records of the page and stays null when the answer carries none.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private CompanyBean company;

        public CompanyBean getCompany() {
            return company;
        }

        public static class CompanyBean {
            /**
             * id is a primitive, so a missing id reads as 0.
             */
            private int id;
            private Logo logo;
            private String name;
            /**
             * is_service is a boxed Boolean and can be null. Using it where a boolean is needed
             * then throws NullPointerException.
             */
            private Boolean is_service;
            /**
             * SystemConst.AUTH_EXAM is the value for a company that has passed the check.
             */
            private int auth;
            private String labels;
            private String scale_value;

            public int getId() {
                return id;
            }
            /**
             * These fields sit after getId but belong to CompanyBean like the fields above.
             */
            private Subarea subarea;
            private List<Info> infoList;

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

            public List<Info> getInfoList() {
                return infoList;
            }
        }
    }

    /**
     * Logo, Subarea and Info are nested in BrowseListBean itself, not in CompanyBean, while
     * CompanyBean holds fields of these types.
     */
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
