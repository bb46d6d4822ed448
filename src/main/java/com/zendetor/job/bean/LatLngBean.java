package com.zendetor.job.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Where the device is, posted on LiveEventBus when located.
 */
public class LatLngBean implements LiveEvent {
    /**
     * Both are kept as strings, not numbers. The no-argument constructor leaves both null.
     */
    private String lat;
    private String lng;

    public LatLngBean() {
    }

    public LatLngBean(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
