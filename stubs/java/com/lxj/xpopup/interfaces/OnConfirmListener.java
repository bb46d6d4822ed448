/* Stand-in for XPopup (not served): the confirm listener the app passes to asConfirm. */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
