package com.zendetor.job.bean;

import java.util.List;

/**
 * An entry of the left column of a two-level chooser (a top category), its sub-entries, and whether it is selected.
 */
public class MultiChooseLeftBean {
    private int id;
    private String name;
    private List<MultiChooseRightBean> children;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MultiChooseRightBean> getChildren() {
        return children;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * This sets only this entry's flag. The children keep their own select values, so callers
     * update them separately.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
