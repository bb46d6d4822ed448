/* Stand-in for XPopup (not served): a confirm dialog with a title, a text and a cancel and a confirm button. */
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends Dialog {
    private final TextView title;
    private final TextView content;
    private final Button cancel;
    private final Button confirm;
    private OnConfirmListener confirmListener;
    private com.lxj.xpopup.interfaces.OnCancelListener cancelListener;

    public ConfirmPopupView(Context context, float borderRadius) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(borderRadius);
        root.setBackground(background);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#666666"));
        content.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        confirm = new Button(context);
        confirm.setTextColor(XPopup.getPrimaryColor());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public void setTitleContent(CharSequence titleText, CharSequence contentText) {
        title.setText(titleText);
        title.setVisibility(titleText == null || titleText.length() == 0 ? View.GONE : View.VISIBLE);
        content.setText(contentText);
    }

    public void setCancelText(CharSequence text) {
        cancel.setText(text == null ? "取消" : text);
    }

    public void setConfirmText(CharSequence text) {
        confirm.setText(text == null ? "确定" : text);
    }

    public void setListener(OnConfirmListener confirmListener, com.lxj.xpopup.interfaces.OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public void setHideCancel(boolean hide) {
        cancel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public TextView getTitleTextView() {
        return title;
    }

    public TextView getContentTextView() {
        return content;
    }
}
