/*
 * Shows a swipeable introduction of four full-screen images and then sends the user to
 * HomeActivity. A ViewPager adapter builds one ImageView per page and caches it by position.
 * onPageSelected fades a skip button in on the last page and fades it out when the user swipes
 * away from it. Tapping the button opens HomeActivity and finishes this screen, while the back key
 * is swallowed.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.beldaza.movie.R;

public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Its length sets the page count and the last page index, so adding an image here moves where
     * the skip button appears.
     */
    private static final int[] guideImages = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
    };

    private ViewPager viewPager;
    private ImageButton skipButton;

    /**
     * Keyed by page position. Entries stay after destroyItem removes a view from the pager, so
     * each position creates its ImageView once and reuses it later.
     */
    private SparseArray<ImageView> guideViews = new SparseArray<ImageView>();

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new AdapterGuide());

        skipButton = (ImageButton) findViewById(R.id.btn_skip);
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity resumes it jumps back to the first page without a scroll
        // animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        if (skipButton != null) {
            // With four images the last index is 3, so only page 3 shows the button.
            if (pos == guideImages.length - 1) {
                AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(500L);
                // setFillAfter keeps the final alpha after the 500 ms animation ends instead of
                // snapping back.
                animation.setFillAfter(true);
                skipButton.startAnimation(animation);
                skipButton.setVisibility(View.VISIBLE);
            } else if (skipButton.isShown()) {
                AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                skipButton.startAnimation(animation);
                skipButton.setVisibility(View.GONE);
            }
        }
    }

    private class AdapterGuide extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = guideViews.get(position);
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so the key object and the page view
            // are compared by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            if (guideViews.get(position) != null) {
                imageView = guideViews.get(position);
            } else {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            imageView.setImageResource(guideImages[position]);
            // A cached view can be added again only because destroyItem removed it from the
            // container first; a view that still has a parent cannot be added to another.
            container.addView(imageView);
            guideViews.put(position, imageView);

            return imageView;
        }
    }

    @Override
    public void onClick(View v) {
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
