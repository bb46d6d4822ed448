package com.zendetor.job.utils;

import android.app.Activity;
import android.graphics.Color;

import com.blankj.utilcode.util.BarUtils;

/**
 * The status bar of a screen.
 */
public class StatusBarUtils {

    /** A transparent status bar over the screen, with dark icons unless dark is false... light icons if dark. */
    public static void setCommonUI(Activity activity, boolean dark) {
        BarUtils.setStatusBarColor(activity, Color.TRANSPARENT);
        // Light mode means dark icons, hence the negation.
        BarUtils.setStatusBarLightMode(activity, !dark);
    }
}
