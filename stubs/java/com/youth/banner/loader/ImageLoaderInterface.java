/* Stand-in for Banner 1.4 (not served): makes the view of one banner page and shows an image (path, URL, bean...) in it. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
