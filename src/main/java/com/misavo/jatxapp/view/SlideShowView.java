/*
 * Call setImageUrls, then initUI, which builds one ImageView per non-null URL (filled by Picasso)
 * and a ViewPager that serves those views. startPlay then runs slideTask on a main-thread Handler,
 * and the task moves one page forward and schedules itself again. initUI must run before
 * startPlay, because slideTask uses viewPager.
 */
package com.misavo.jatxapp.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: one page per picture URL, turned by itself every few seconds once startPlay is called.
 */
public class SlideShowView extends FrameLayout {

    /**
     * Milliseconds between page turns.
     */
    private static final int INTERVAL = 4000;

    private String[] imageUrls = new String[0];
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private ViewPager viewPager;
    private Handler handler = new Handler();

    private Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 pictures, page 2 goes to page 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            // Schedules itself again, so the chain stops only through removeCallbacks.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void initUI(Context context) {
        // Clearing both makes a second initUI call replace the old pager instead of stacking a new
        // one on top.
        removeAllViews();
        imageViews.clear();
        for (String url : imageUrls) {
            if (url == null) {
                // Null URLs are skipped, so the page count can be lower than the array length.
                continue;
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(url).into(imageView);
            imageViews.add(imageView);
        }
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position always maps to the same ImageView; destroyItem removes it so it
                // can be added again later.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlay() {
        // Removing first keeps a single chain running when startPlay is called more than once.
        handler.removeCallbacks(slideTask);
        // With 0 or 1 pictures nothing is scheduled, which also keeps the modulo in slideTask from
        // dividing by zero.
        if (imageViews.size() > 1) {
            handler.postDelayed(slideTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop once the view leaves the window.
        handler.removeCallbacks(slideTask);
        super.onDetachedFromWindow();
    }
}
