/* Stand-in for XPopup (not served): the cancel listener the app passes to asConfirm. */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
