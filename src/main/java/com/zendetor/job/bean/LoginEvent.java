package com.zendetor.job.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus when a user has logged in.
 */
public class LoginEvent implements LiveEvent {
}
