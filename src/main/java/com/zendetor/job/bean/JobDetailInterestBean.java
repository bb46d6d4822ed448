/*
 * Holds one page of recommended jobs as a list of Items, each a summary of one job with the fields
 * a list row shows. Nothing in the class assigns the list, so it stays null until filled from
 * outside, and callers should treat null like an empty page.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of jobs recommended under a job's page.
 */
public class JobDetailInterestBean {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        /**
         * newly is a primitive boolean, so an absent value reads as false; work_type and region
         * are bare numbers with no names kept here.
         */
        private boolean newly;
        private int work_type;
        private String title;
        private String salary_display;
        private int region;
        private String work_years_value;
        private String edu_value;
        private String company_name;
        private String info_updated_at;

        public int getId() {
            return id;
        }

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

        public String getInfo_updated_at() {
            return info_updated_at;
        }
    }
}
