/*
 * Holds one page of jobs the user applied to or starred. total is a separate count kept beside
 * items, so it can differ from items.size(). Each item carries the job id as info_id on the item
 * itself, not inside Info, along with a nested Info holding the job summary, a nested Company with
 * service, VIP and label fields, and the viewed state as a string. Any nested object may be null,
 * so readers check each level.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of jobs the user applied to or starred, each with its job, company and whether it was viewed.
 */
public class ResumeDeliveryBean {
    private int total;
    private List<Items> items;

    public int getTotal() {
        return total;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        /**
         * info_id is on the item, not in Info, so code that opens the job reads it from here even
         * when info is null.
         */
        private int info_id;
        private Info info;
        private String updated_at;
        private String viewed_status;
        private Company company;

        public int getInfo_id() {
            return info_id;
        }

        public Info getInfo() {
            return info;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getViewed_status() {
            return viewed_status;
        }

        public Company getCompany() {
            return company;
        }
    }

    public static class Info {
        /**
         * newly is a primitive boolean, so it reads false when absent; region and work_type are
         * bare numbers with no names kept here.
         */
        private boolean newly;
        private int work_type;
        private String title;
        private String salary_display;
        private int region;
        private String work_years_value;
        private String edu_value;
        private String company_name;

        public boolean isNewly() {
            return newly;
        }

        public int getWork_type() {
            return work_type;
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

        public String getWork_years_value() {
            return work_years_value;
        }

        public String getEdu_value() {
            return edu_value;
        }

        public String getCompany_name() {
            return company_name;
        }
    }

    public static class Company {
        private int is_service;
        private boolean is_vip;
        /**
         * labels is a single string, not a list; is_service is an int while is_vip is a boolean,
         * so their defaults are 0 and false.
         */
        private String labels;

        public int getIs_service() {
            return is_service;
        }

        public boolean isIs_vip() {
            return is_vip;
        }

        public String getLabels() {
            return labels;
        }
    }
}
