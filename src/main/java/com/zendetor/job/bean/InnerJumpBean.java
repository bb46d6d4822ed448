package com.zendetor.job.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * A jump inside the app, posted on LiveEventBus: an in-app route such as "/job", or a web link, with the
 * position that the jobs tab searches near.
 */
public class InnerJumpBean implements LiveEvent {
    private final String url;
    private final String title;
    /**
     * Public and settable after construction, unlike the final url and title.
     */
    public String lat;
    public String lng;

    public InnerJumpBean(String url) {
        // An empty title, never null, when only a url is given.
        this(url, "");
    }

    public InnerJumpBean(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
