package com.zendetor.job.utils;

/**
 * Small helpers of the screens.
 */
public class MyUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    private static long sLastClick;

    /** True when the last click that passed is at least half a second ago, so the click may go on. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClick < FAST_CLICK_MILLIS) {
            return false;
        }
        sLastClick = now;
        return true;
    }
}
