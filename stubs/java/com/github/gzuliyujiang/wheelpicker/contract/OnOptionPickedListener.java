/* Stand-in for AndroidPicker (not served): called when the user confirms an option, with its position and the item itself. */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
