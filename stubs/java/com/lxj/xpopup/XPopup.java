/* Stand-in for XPopup (not served): the builder of the confirm dialogs the app shows, on Android's Dialog. */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {
    private static int sPrimaryColor = Color.parseColor("#0078FF");

    /** The colour of the confirm button of the dialogs made after this call. */
    public static void setPrimaryColor(int color) {
        sPrimaryColor = color;
    }

    public static int getPrimaryColor() {
        return sPrimaryColor;
    }

    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private float borderRadius;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder borderRadius(float radius) {
            borderRadius = radius;
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView view = new ConfirmPopupView(context, borderRadius);
            view.setCancelable(dismissOnBackPressed);
            view.setCanceledOnTouchOutside(dismissOnTouchOutside);
            view.setTitleContent(title, content);
            view.setCancelText(cancelText);
            view.setConfirmText(confirmText);
            view.setListener(confirmListener, cancelListener);
            view.setHideCancel(isHideCancel);
            return view;
        }
    }
}
