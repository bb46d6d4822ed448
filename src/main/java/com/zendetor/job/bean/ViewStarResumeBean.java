/*
 * Holds one page of the resumes the company viewed or starred, as read-only data. It has the page
 * index and a list of Items, and each item pairs a resume_id with a nested Resume, a list of
 * JobIntent names and an updated_at string. Getters return the fields as stored, with no copies
 * and no null checks.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of resumes the company viewed or starred: the person, the jobs wanted and when.
 */
public class ViewStarResumeBean {
    private int pageIndex;
    private List<Items> items;

    public int getPageIndex() {
        return pageIndex;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        /**
         * The id sits on the item, not inside Resume, which has no id field of its own.
         */
        private int resume_id;
        private Resume resume;
        private List<JobIntent> job_intent;
        private String updated_at;

        public int getResume_id() {
            return resume_id;
        }

        public Resume getResume() {
            return resume;
        }

        public List<JobIntent> getJob_intent() {
            return job_intent;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public static class JobIntent {
            private String name;

            public String getName() {
                return name;
            }
        }
    }

    public static class Resume {
        private String name;
        private int age;
        private String edu_value;
        private String work_exp_value;
        /**
         * Unlike ResumesBean.Items, which holds a list of job_regions, this Resume carries a
         * single region int.
         */
        private int job_region;
        private Photo user_photo;
        private int gender;

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public String getEdu_value() {
            return edu_value;
        }

        public String getWork_exp_value() {
            return work_exp_value;
        }

        public int getJob_region() {
            return job_region;
        }

        public Photo getUser_photo() {
            return user_photo;
        }

        public int getGender() {
            return gender;
        }
    }

    /**
     * A Photo type of its own, separate from ResumesBean.Photo, with the same single url field.
     */
    public static class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
