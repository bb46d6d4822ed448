/*
 * Holds four on/off switches for the home job sections, one per section, each with a getter and a
 * setter. A new instance has all four set to false, so a tab row built from it shows no section
 * until the setters are called.
 */
package com.zendetor.job.bean;

/**
 * The tab row over the home job sections: which sections are switched on.
 */
public class JobTabBean {
    private boolean showImmediate;
    private boolean showLatest;
    private boolean showNearBy;
    private boolean showInterest;

    public boolean isShowImmediate() {
        return showImmediate;
    }

    public void setShowImmediate(boolean showImmediate) {
        this.showImmediate = showImmediate;
    }

    public boolean isShowLatest() {
        return showLatest;
    }

    public void setShowLatest(boolean showLatest) {
        this.showLatest = showLatest;
    }

    public boolean isShowNearBy() {
        return showNearBy;
    }

    public void setShowNearBy(boolean showNearBy) {
        this.showNearBy = showNearBy;
    }

    public boolean isShowInterest() {
        return showInterest;
    }

    public void setShowInterest(boolean showInterest) {
        this.showInterest = showInterest;
    }
}
