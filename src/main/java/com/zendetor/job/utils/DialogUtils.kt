package com.zendetor.job.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zendetor.job.base.Resource
import com.zendetor.job.base.SystemConst
import com.zendetor.job.bean.CompanyInterviewListBean
import com.zendetor.job.ui.MainViewModel
import com.zendetor.job.ui.OnHandle
import java.util.Date

/**
 * The dialogs the screens share.
 */
object DialogUtils {

    /** A question with cancel and confirm; confirm runs onConfirm. */
    fun showMessage(context: Context, title: String, content: String, onConfirm: OnConfirmListener) =
        showMessage(context, title, content, "确定", "取消", onConfirm)

    fun showMessage(context: Context, title: String, content: String, confirmText: String, cancelText: String, onConfirm: OnConfirmListener) {
        // XPopup takes cancel before confirm, so the arguments swap order here. Hiding cancel is
        // false, so both buttons show.
        XPopup.Builder(context).asConfirm(title, content, cancelText, confirmText, onConfirm, null, false).show()
    }

    /** The web page of a job (jobId) or else of a company (companyId) on the site. */
    fun pageUrl(companyId: String, jobId: String): String =
        SystemConst.getSiteUrl() + if (jobId.isNotEmpty()) "job/$jobId" else "company/$companyId"

    /** Share a job's or a company's page: copy its link, or send it to another app. */
    fun showShareDetailPopup(activity: Activity, companyId: String, jobId: String, title: String, content: String, icon: String) {
        // which is the index of the tapped item. 0 is "复制链接".
        AlertDialog.Builder(activity).setTitle("分享").setItems(arrayOf("复制链接", "分享到其他应用")) { _, which ->
            if (which == 0) copy(activity, pageUrl(companyId, jobId)) else shareUrl(activity, companyId, jobId, title, content, icon)
        }.show()
    }

    /** The poster of a company's or a job's page: its link, to copy. */
    fun showSharePosterPopup(activity: Activity, companyId: String, jobId: String) {
        val url = pageUrl(companyId, jobId)
        AlertDialog.Builder(activity).setTitle("分享海报").setMessage("扫码或打开链接查看：\n$url")
            .setPositiveButton("复制链接") { _, _ -> copy(activity, url) }.setNegativeButton("关闭", null).show()
    }

    /** Sends the page's title, text and link to another app. */
    fun shareUrl(activity: Activity, companyId: String, jobId: String, title: String, content: String?, icon: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title\n${content ?: ""}\n${pageUrl(companyId, jobId)}")
        activity.startActivity(Intent.createChooser(send, "分享到"))
    }

    /**
     * An interview invitation's details; a pending one that has not passed can be accepted or refused, and
     * onAnswered runs once the server has the answer.
     */
    fun showInterviewDetailsPopup(activity: FragmentActivity, interview: CompanyInterviewListBean.InterviewBean, onAnswered: OnConfirmListener) {
        // Only status 0 with a date still in the future can be answered. Any other invitation gets
        // just a close button.
        val pending = interview.status == 0 && FormatDateUtils.getDate(interview.date).after(Date())
        val builder = AlertDialog.Builder(activity).setTitle("面试详情").setMessage(
            "职位：${interview.info?.title ?: ""}\n公司：${interview.company?.name ?: ""}\n时间：${interview.date ?: ""}\n地址：${interview.address ?: ""}")
        if (pending) {
            // The ViewModel is scoped to the activity, so its answer LiveData outlives this popup
            // and can hold an earlier answer.
            val viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
            // the answer to an earlier popup is not this one's
            viewModel.interviewAnswerLiveData.value = null
            val answered = object : Observer<Resource<Any>?> {
                override fun onChanged(resource: Resource<Any>?) {
                    // null is the value cleared above. Skipping it keeps the cleared state from
                    // counting as an answer.
                    if (resource == null) return
                    // The observer removes itself after the first answer, so later answers from
                    // other popups do not run this onAnswered.
                    viewModel.interviewAnswerLiveData.removeObserver(this)
                    resource.handler(OnHandle({ onAnswered.onConfirm() }) { ToastUtils.showShort("已回复") })
                }
            }
            builder.setPositiveButton("接受") { _, _ ->
                viewModel.interviewAnswerLiveData.observe(activity, answered)
                viewModel.acceptInterview(interview.id)
            }.setNegativeButton("拒绝") { _, _ ->
                viewModel.interviewAnswerLiveData.observe(activity, answered)
                viewModel.refuseInterview(interview.id)
            }
        } else {
            builder.setPositiveButton("关闭", null)
        }
        builder.show()
    }

    private fun copy(activity: Activity, url: String) {
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", url))
        ToastUtils.showShort("链接已复制")
    }
}
