/*
 * Opens the dialler with the number filled in; ACTION_DIAL places no call by itself and needs no
 * call permission.
 */
package com.zendetor.job.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a number to the dialler.
 */
public class PhoneUtils {

    public static void call(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
