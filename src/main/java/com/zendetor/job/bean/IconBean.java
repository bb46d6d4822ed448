package com.zendetor.job.bean;

/**
 * A shortcut icon of the home menu: an in-app route or a web link, and its title.
 */
public class IconBean {
    /**
     * True means url is an in-app route; false means url is a web link.
     */
    private boolean innerLink;
    private String url;
    private String title;
    private String image;

    public boolean isInnerLink() {
        return innerLink;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
