/*
 * Read-only page of urgent-job rows. Each row holds the text a list row shows plus a numeric
 * region.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of urgent jobs; each row names its job by info_id.
 */
public class ImmediateJobBean {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        /**
         * The job's id is info_id here, not id as in JobBean and InterestJobBean, so code that
         * opens a job from this row must read getInfo_id().
         */
        private int info_id;
        private String title;
        private String salary_display;
        private String company_name;
        private int region;
        private String work_years_value;
        private String edu_value;

        public int getInfo_id() {
            return info_id;
        }

        public String getTitle() {
            return title;
        }

        public String getSalary_display() {
            return salary_display;
        }

        public String getCompany_name() {
            return company_name;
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
    }
}
