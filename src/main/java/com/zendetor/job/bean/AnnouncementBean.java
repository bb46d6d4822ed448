package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of the site's announcements shown on the home header, and whether more follow.
 */
public class AnnouncementBean {
    private List<Items> items;
    /**
     * An int flag, not a boolean; nothing here says which values mean that more announcements
     * follow.
     */
    private int hasMore;

    public List<Items> getItems() {
        return items;
    }

    public int getHasMore() {
        return hasMore;
    }

    public static class Items {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
