/* Stand-in for Banner 1.4 (not served): the indicator gravity constants taken by Banner.setIndicatorGravity. */
package com.youth.banner;

public class BannerConfig {
    /** Dots centred at the bottom; the default. */
    public static final int CENTER = 6;
    /** Dots at the bottom right. */
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
