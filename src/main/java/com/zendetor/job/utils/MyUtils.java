package com.zendetor.job.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small helpers of the screens.
 */
public class MyUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    /**
     * One value for every screen: a click that passes on one screen blocks clicks on another for
     * the same half second. It is unsynchronised, so use it on the main thread only.
     */
    private static long sLastClick;

    /** True when the last click that passed is at least half a second ago, so the click may go on. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A dropped click does not move the window. Steady tapping therefore still gets one click
        // through every half second.
        if (now - sLastClick < FAST_CLICK_MILLIS) {
            return false;
        }
        sLastClick = now;
        return true;
    }

    public static void closeSoftKeyboard(EditText editText, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(EditText editText, Context context) {
        // Focus first, because the input method shows only for the view that has focus.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** A toast at the top of the screen. */
    public static void showTopToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    /** A short vibration. */
    public static void vibrator(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }
}
