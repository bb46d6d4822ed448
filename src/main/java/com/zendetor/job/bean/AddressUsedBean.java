package com.zendetor.job.bean;

/**
 * An address the company used before, offered when a position is released.
 */
public class AddressUsedBean {
    private String name;
    private boolean select;

    /**
     * Only the selection can change; the name has no setter.
     */
    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
