package com.zendetor.job.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus to select the home job tab at pos.
 */
public class TabSelectBusBean implements LiveEvent {
    /**
     * The index is not range-checked here, so the receiver must bound it.
     */
    private final int pos;

    public TabSelectBusBean(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
