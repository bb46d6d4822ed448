package com.zendetor.job.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;

/**
 * Asks whether to call a number, then hands it to the dialler.
 */
public class CallPhoneUtils {

    public static void call(Activity activity, String title, String phone) {
        // A null or empty number shows a toast instead of the dialog.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("暂无电话号码");
            return;
        }
        // XPopup takes the cancel text before the confirm text. Only "拨打" hands the number to
        // PhoneUtils.call.
        new XPopup.Builder(activity).asConfirm(title, phone, "取消", "拨打",
                () -> PhoneUtils.call(activity, phone), null, false).show();
    }

    /** Asks whether to call the customer service number phone. */
    public static void callDict(Activity activity, String phone) {
        call(activity, "是否拨打客服电话", phone);
    }
}
