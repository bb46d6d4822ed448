package com.zendetor.job.bean;

/**
 * A row of the "my" tab's menu: icon, name, a tip, and a value shown at its end.
 */
public class MySettingBean {
    private final int icon;
    private final String name;
    private final String tip;
    /**
     * value is the only mutable field, so a row's end text can change while icon, name and tip
     * stay fixed.
     */
    private String value;

    public MySettingBean(int icon, String name) {
        // Delegates with a null tip, so getTip returns null for rows built this way.
        this(icon, name, null);
    }

    public MySettingBean(int icon, String name, String tip) {
        this.icon = icon;
        this.name = name;
        this.tip = tip;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
