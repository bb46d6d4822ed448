/*
 * Holds one page of a company's released positions as a list of Items. Each item pairs read-only
 * figures (views, collections, applications, interviews), its top placements in has_top, refresh
 * and expiry codes and review state with one flag, select, which only setSelect changes. That flag
 * is the only writable state, so a screen can mark items while everything else stays as received.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of the company's released positions, with their counts, top placements, refresh and review state.
 */
public class JobReleaseBean {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        private String title;
        private String updated_at;
        private String expired_at;
        private int views;
        private int collect_num;
        private int total_apply_resume_num;
        private int interview_num;
        /**
         * select is the only field with a setter; it starts false for each item, and nothing else
         * in the class changes it, so a mark lasts until the item is replaced or setSelect(false)
         * is called.
         */
        private boolean select;
        /**
         * has_tops and has_top are separate fields, so the boolean can hold either value whether
         * the list is empty, filled or null; code should check the list itself before reading from
         * it.
         */
        private boolean has_tops;
        private List<HasTop> has_top;
        private int refresh_cron;
        private int expired_status_code;
        private int is_validated;
        private String validated_reason;

        public int getId() {
            return id;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getTitle() {
            return title;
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

        public int getCollect_num() {
            return collect_num;
        }

        public int getTotal_apply_resume_num() {
            return total_apply_resume_num;
        }

        public int getInterview_num() {
            return interview_num;
        }

        public boolean isSelect() {
            return select;
        }

        public boolean isHas_tops() {
            return has_tops;
        }

        public List<HasTop> getHas_top() {
            return has_top;
        }

        public int getRefresh_cron() {
            return refresh_cron;
        }

        public int getExpired_status_code() {
            return expired_status_code;
        }

        public int getIs_validated() {
            return is_validated;
        }

        public String getValidated_reason() {
            return validated_reason;
        }

        public static class HasTop {
            private int is_super;
            private String expired_at;

            public int getIs_super() {
                return is_super;
            }

            public String getExpired_at() {
                return expired_at;
            }
        }
    }
}
