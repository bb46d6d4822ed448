/*
 * Holds one page of the company resume listing as read-only data: the page index and a list of
 * Items, each with the person's basic facts plus nested Labels, Photo, InfoCateforyArrObj and
 * LabelValue objects. Nothing is computed, and no setter or constructor exists. Every getter hands
 * back its field as stored, with no copy and no null guard, so a list or nested object that was
 * never filled comes back null and callers must check it.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of resumes a company browses: the page index and each person with the job wanted and labels.
 */
public class ResumesBean {
    /**
     * Only read through getPageIndex; nothing here compares it with the page that was asked for.
     */
    private int pageIndex;
    private List<Items> items;

    public int getPageIndex() {
        return pageIndex;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        private String name;
        private Labels labels;
        /**
         * Region ids as plain integers; the list may hold several, and nothing here enforces any
         * order or uniqueness.
         */
        private List<Integer> job_regions;
        private int age;
        private String edu_value;
        private String work_exp_value;
        /**
         * One entry per category, of which only the name is kept.
         */
        private List<InfoCateforyArrObj> infoCateforyArrObj;
        private Photo user_photo;
        /**
         * Kept as a raw string and never parsed, so any date formatting is up to the reader.
         */
        private String resume_updated_at;
        private int gender;
        /**
         * Each label carries a name and an icon_color string; the colour text is passed on as
         * given, without a format check.
         */
        private List<LabelValue> labelValue;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Labels getLabels() {
            return labels;
        }

        public List<Integer> getJob_regions() {
            return job_regions;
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

        public List<InfoCateforyArrObj> getInfoCateforyArrObj() {
            return infoCateforyArrObj;
        }

        public Photo getUser_photo() {
            return user_photo;
        }

        public String getResume_updated_at() {
            return resume_updated_at;
        }

        public int getGender() {
            return gender;
        }

        public List<LabelValue> getLabelValue() {
            return labelValue;
        }

        public static class InfoCateforyArrObj {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class LabelValue {
            private String name;
            private String icon_color;

            public String getName() {
                return name;
            }

            public String getIcon_color() {
                return icon_color;
            }
        }
    }

    /** The freshness tag of a resume: en is "new", "today" or "7day". */
    public static class Labels {
        private String name;
        private String en;

        public String getName() {
            return name;
        }

        public String getEn() {
            return en;
        }
    }

    public static class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
