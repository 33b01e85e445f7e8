/*
 * Builds a ViewPager page for each banner picture, loaded with Glide, and turns the pages on a
 * timer. One Handler on the main looper runs showNext, which moves to the next page and posts
 * itself again, so the loop runs until its callbacks are removed. build and onAttachedToWindow
 * both start it through startTurning, which removes any pending run first, so there is only ever
 * one loop; onDetachedFromWindow stops it.
 */
package cn.lanbedor.cztube.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.entity.homeui.HomeUiInfoBanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner: one page per banner picture, moving on to the next every delayTime seconds and
 * starting over after the last.
 */
public class BannerView extends FrameLayout {

    ViewPager viewPager;
    /**
     * build replaces this with the list it is given, and the adapter reads the field on each call.
     */
    List<HomeUiInfoBanner> banners = new ArrayList<>();
    int delaySeconds = 5;
    /**
     * The main looper keeps setCurrentItem on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            // With zero or one banner the page stays put, but the loop keeps posting.
            if (banners.size() > 1) {
                // The modulo wraps to the first page: with 3 banners, page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
            }
            // delaySeconds is read at each post, so delayTime takes effect from the next turn.
            handler.postDelayed(this, delaySeconds * 1000L);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerView delayTime(int seconds) {
        delaySeconds = seconds;
        return this;
    }

    public BannerView build(List<HomeUiInfoBanner> bannerList) {
        banners = bannerList;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView for each page; destroyItem removes it from the pager again.
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(banners.get(position).getImg_url())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.loading_s)
                        .dontAnimate().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts the timer even before the view is attached; attaching restarts it with a full
        // delay.
        startTurning();
        return this;
    }

    private void startTurning() {
        // Without the removal, build followed by attach would run two loops and turn pages twice
        // as often.
        handler.removeCallbacks(showNext);
        handler.postDelayed(showNext, delaySeconds * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching so no page moves happen off screen.
        handler.removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }
}
