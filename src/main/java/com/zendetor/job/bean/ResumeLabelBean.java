/*
 * Holds the list of labels a company can put on resumes, each a name and a color string; the list
 * stays null until filled from outside the class.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * The labels a company puts on resumes.
 */
public class ResumeLabelBean {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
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
