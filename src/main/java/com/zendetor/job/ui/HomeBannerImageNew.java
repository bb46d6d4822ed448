/*
 * Banner image loader that casts each item to BannerBean.Ads.Ad23 and loads its image with Glide,
 * showing a placeholder until the image arrives.
 */
package com.zendetor.job.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.zendetor.job.R;
import com.zendetor.job.bean.BannerBean;

/**
 * The home banner's image loader: shows the picture of a BannerBean.Ads.Ad23.
 */
public class HomeBannerImageNew extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other item type given to the banner throws ClassCastException here.
        BannerBean.Ads.Ad23 ad = (BannerBean.Ads.Ad23) path;
        Glide.with(context).load(ad.getImage()).placeholder(R.drawable.home_banner_placeholder).into(imageView);
    }
}
