package com.zendetor.job.bean;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;

/**
 * A choice of a list or picker: its code, the text shown (value) and whether it is selected.
 */
public class CodeValueBean implements TextProvider {
    private String code;
    private String value;
    /**
     * Not set by the constructor, so every new choice starts unselected.
     */
    private boolean select;

    public CodeValueBean(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The wheel picker shows value, never the code.
     */
    @Override
    public String provideText() {
        return value;
    }
}
