/* Stand-in for Banner 1.4 (not served): the click callback of a banner, given the position of the image shown. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
