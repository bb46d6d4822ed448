package com.zendetor.job.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * A job category chosen for home; posted on LiveEventBus when tapped.
 */
public class HomeSubareaBean implements LiveEvent {
    /**
     * Implementing LiveEvent lets LiveEventBus carry this bean as an event keyed by its class.
     */
    private int subarea_id;
    private String name;

    public int getSubarea_id() {
        return subarea_id;
    }

    public String getName() {
        return name;
    }
}
