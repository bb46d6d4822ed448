/* Stand-in for Shanyan one-key login (sign-in service, not rebuilt): the click callback of a custom view added to the login page. */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface CustomViewClickListener {
    void onClick(Context context, View view);
}
