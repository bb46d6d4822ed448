/*
 * Holds a read-only tree of advert data. The outer object wraps an Ads holder whose only list is
 * the slot-23 adverts, and each advert carries a link, a title, an image and a join flag.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * The adverts of the home banner, grouped by advert slot (slot 23 is the home banner).
 */
public class BannerBean {
    private Ads ads;

    public Ads getAds() {
        return ads;
    }

    public static class Ads {
        /**
         * Null when unsent, so callers should guard before iterating; an empty list and a missing
         * one are different cases.
         */
        private List<Ad23> AD_23;

        public List<Ad23> getAD_23() {
            return AD_23;
        }

        public static class Ad23 {
            private boolean join;
            private String link;
            private String title;
            private String image;

            public boolean isJoin() {
                return join;
            }

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
