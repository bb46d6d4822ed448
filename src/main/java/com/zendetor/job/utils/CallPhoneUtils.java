package com.zendetor.job.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;

/**
 * Asks whether to call a number, then hands it to the dialler.
 */
public class CallPhoneUtils {

    public static void call(Activity activity, String title, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("暂无电话号码");
            return;
        }
        new XPopup.Builder(activity).asConfirm(title, phone, "取消", "拨打",
                () -> activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))), null, false).show();
    }
}
