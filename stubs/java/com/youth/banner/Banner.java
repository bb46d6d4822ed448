/* Stand-in for Banner 1.4 (not served): a swipeable ViewPager of images shown through an ImageLoader, turning every delayTime ms while attached, with a row of dots and a click listener. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Each image gets one ViewPager page, made by the image loader once start() copies the pending
 * list into shown; a main-thread Handler turns the pages. scheduleNext is the one gate for
 * turning: it always cancels the pending turn and re-posts only while the banner is started,
 * attached, untouched, has a positive delay and more than one image. Every trigger, from page
 * selection, touch, attach and the delay setter, goes through it.
 */
public class Banner extends FrameLayout {
    private static final int DEFAULT_DELAY = 2000;
    private static final int DOT_SELECTED = Color.WHITE;
    private static final int DOT_NORMAL = 0x88FFFFFF;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final ImagesAdapter adapter = new ImagesAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The list given to setImages, shown from the next start(). */
    private final List<Object> images = new ArrayList<>();
    /** The list the pages show now. */
    private final List<Object> shown = new ArrayList<>();
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = shown.size();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                // going back from the last image to the first jumps instead of scrolling past all
                pager.setCurrentItem(next, next != 0);
            }
            scheduleNext();
        }
    };

    private ImageLoaderInterface<? extends View> imageLoader;
    private OnBannerListener listener;
    private int delayTime = DEFAULT_DELAY;
    private int indicatorGravity = BannerConfig.CENTER;
    private boolean started;
    private boolean attached;
    private boolean touching;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        // This stub reads nothing from attrs, unlike Banner 1.4, which takes settings such as the
        // delay and the indicator size from XML attributes.
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                scheduleNext();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setVisibility(GONE);
        addView(dots, dotsLayoutParams());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Milliseconds between two turns; 0 or less keeps the first image. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        scheduleNext();
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        dots.setLayoutParams(dotsLayoutParams());
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the images set so far from the first one and starts turning them. */
    public Banner start() {
        started = true;
        shown.clear();
        shown.addAll(images);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        buildDots();
        updateDots(0);
        scheduleNext();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // no turn while a finger is on the banner
            touching = true;
            handler.removeCallbacks(advance);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scheduleNext() {
        handler.removeCallbacks(advance);
        if (started && attached && !touching && delayTime > 0 && shown.size() > 1) {
            handler.postDelayed(advance, delayTime);
        }
    }

    private LayoutParams dotsLayoutParams() {
        int margin = dp(8);
        int horizontal = indicatorGravity == BannerConfig.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private void buildDots() {
        dots.removeAllViews();
        int count = shown.size();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(DOT_NORMAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, params);
        }
        dots.setVisibility(count > 1 ? VISIBLE : GONE);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            ((GradientDrawable) dot.getBackground()).setColor(i == selected ? DOT_SELECTED : DOT_NORMAL);
            dot.setSelected(i == selected);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    private View createPage(int position) {
        Context context = getContext();
        ImageLoaderInterface<View> loader = (ImageLoaderInterface<View>) imageLoader;
        View page = loader != null ? loader.createImageView(context) : null;
        if (page == null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page = imageView;
        }
        if (loader != null) {
            loader.displayImage(context, shown.get(position), page);
        }
        page.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnBannerClick(position);
            }
        });
        return page;
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // This stub has exactly one page per image, unlike Banner 1.4, which adds a copy of
            // each end image so that turning wraps round seamlessly; here the pager cannot be
            // swiped past the last image.
            return shown.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(position);
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // start() may bring a new list: every page is made again
            return POSITION_NONE;
        }
    }
}
