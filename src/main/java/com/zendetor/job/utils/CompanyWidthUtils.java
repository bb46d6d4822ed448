package com.zendetor.job.utils;

import android.content.Context;

/**
 * How wide a company name may be in a row that also shows the company's badges.
 */
public class CompanyWidthUtils {
    /** The screen width less the margins of a row. */
    private static final int ROW_MARGINS_DP = 32;
    /** The width of a service or authentication badge, with its gap. */
    private static final int BADGE_DP = 24;
    /** The width of a row's delete icon, with its gap. */
    private static final int DELETE_DP = 28;

    /** In a job detail's company card, which has the logo at its start. */
    public static int getJobMaxWidth(Context context, boolean service, boolean auth, boolean label, int labelWidth) {
        // 56dp more is taken off for the logo after the clamp to 0. For example, 720px at density
        // 2 with both badges gives 720-64-96 = 560, then 448.
        return getMaxWidth(context, service, auth, label, labelWidth, false) - DensityUtil.dp2px(context, 56);
    }

    public static int getMaxWidth(Context context, boolean service, boolean auth, boolean label, int labelWidth, boolean delete) {
        // Every width in dp goes through dp2px. Only labelWidth is taken as pixels already.
        int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, ROW_MARGINS_DP);
        if (service) {
            width -= DensityUtil.dp2px(context, BADGE_DP);
        }
        if (auth) {
            width -= DensityUtil.dp2px(context, BADGE_DP);
        }
        if (label) {
            // labelWidth is ignored unless label is true.
            width -= labelWidth;
        }
        if (delete) {
            width -= DensityUtil.dp2px(context, DELETE_DP);
        }
        // Clamped so that a crowded row gives 0, never a negative width.
        return Math.max(width, 0);
    }
}
