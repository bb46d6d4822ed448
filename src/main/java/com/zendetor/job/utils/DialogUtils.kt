package com.zendetor.job.utils

import android.app.Activity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * The dialogs the screens share.
 */
object DialogUtils {

    /** A question with cancel and confirm; confirm runs onConfirm. */
    fun showMessage(activity: Activity, title: String, content: String, onConfirm: OnConfirmListener) {
        XPopup.Builder(activity).asConfirm(title, content, "取消", "确定", onConfirm, null, false).show()
    }
}
