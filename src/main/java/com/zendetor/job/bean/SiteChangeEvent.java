package com.zendetor.job.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus when the user picks another sub-site.
 */
public class SiteChangeEvent implements LiveEvent {
}
