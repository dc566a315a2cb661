/*
 * Shows in-app guide pages in a swipeable ViewPager with an icon page indicator and tells a
 * registered listener when the user is done. onCreate inflates the page views once into pageViews,
 * a list the pager adapter shares by reference. onCreateView builds the pager around them or
 * reuses the view kept by the base class. Completion is detected in the page-change listener: when
 * scrolling settles on the last page and the gesture produced no horizontal offset, the user has
 * swiped past the end and the finish listener fires.
 */
package com.sina.sina973.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.just.agentweb.R;
import com.sina.sina973.custom.viewpagerindicator.IconPageIndicator;
import com.sina.sina973.custom.viewpagerindicator.IconPagerAdapter;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class description: 应用内引导页面
 */
public class GuideFragment extends BaseFragment2 implements View.OnClickListener {
    private ViewPager viewPager;
    private IconPageIndicator pageIndicator;

    private GuidePagerAdapter pagerAdapter;

    /**
     * Index last reported by onPageSelected; compared with the last page index when a scroll
     * settles.
     */
    private int currentPage;

    private int[] pageLayouts = {
            R.layout.guide_page,
            R.layout.guide_page1
    };

    /**
     * Same list instance the adapter holds, so changing it changes the adapter's pages.
     */
    private List<View> pageViews = new ArrayList<View>();

    private void inflatePages() {
        // Cleared first so that calling this again replaces the pages instead of appending a
        // second set.
        pageViews.clear();
        for (int i = 0; i < pageLayouts.length; i++) {
            // Inflated with no parent because the adapter adds each view to the pager itself in
            // instantiateItem.
            View view = LayoutInflater.from(getActivity()).inflate(pageLayouts[i], null, false);
            pageViews.add(view);
        }
    }

    private void notifyFinish() {
        if (finishListener != null) {
            finishListener.onGuideFinished();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * True only when the layout array is null or empty; with the two layouts above it returns
     * false.
     */
    public boolean hasNoPages() {
        return pageLayouts == null || pageLayouts.length == 0;
    }

    private void initPages() {
        inflatePages();
    }

    private void initViewPager(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.guide_page);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        pageIndicator = (IconPageIndicator) root
                .findViewById(R.id.guide_gv);

        int screenWidth = 0;
        try {
            screenWidth = DeviceUtils.getScreenSize(getActivity())[0];
        } catch (Exception e) {

        }
        // 屏幕较窄时调整指示器底部边距
        if(screenWidth < 700){
            // A failure while reading the screen size leaves the width at 0, which also takes this
            // branch. A screen 720 pixels wide skips it and keeps the layout's own margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
            params.bottomMargin = DisplayUtils.dpToPx(getActivity(),30);
            pageIndicator.setLayoutParams(params);
        }

        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Pixel offset taken from the first non-zero onPageScrolled report of a gesture; reset
            // to 0 when scrolling goes idle.
            float pageOffset = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageOffset == 0) {
                    pageOffset = positionOffsetPixels;
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Example with two pages: swiping from page 0 to page 1 reports positive
                        // pixel offsets, so pageOffset is non-zero and nothing fires. A further
                        // swipe on page 1 cannot move the pager, so offsets stay 0 and
                        // notifyFinish runs. With no pages the last index is -1, so this first
                        // check passes on any page.
                        if (currentPage >= pageViews.size() - 1) {
                            if (pageOffset == 0) {
                                notifyFinish();
                            }
                        }
                        // Reset on every idle so the next gesture starts fresh.
                        pageOffset = 0;
                        break;
                }
            }
        });
        pageIndicator.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new ZoomPageTransformer(0.6f, 0.3f));


    }

    private OnGuideFinishListener finishListener;

    public GuideFragment() {
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the fragment.
     */
    public GuideFragment setFinishListener(OnGuideFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    @SuppressLint("NewApi")
    class ZoomPageTransformer implements ViewPager.PageTransformer {

        public ZoomPageTransformer(float minScale, float minAlpha) {
        }

        @Override
        public void transformPage(View view, float position) {
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages are built here rather than in onCreateView, so a reused view keeps the same page
        // instances.
        initPages();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base result is discarded; this method inflates or reuses its own view.
        super.onCreateView(inflater, container, savedInstanceState);
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.guide_activity_first, container, false);
        initViewPager(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Pager adapter over the shared list of page views; each page's own View is also its key
     * object.
     */
    private class GuidePagerAdapter extends PagerAdapter implements IconPagerAdapter {
        private List<View> pageViews;

        public GuidePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }


        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        /**
         * Adds the page at child index 0 and returns the view itself as the key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1), 0);
            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes a data-set change rebuild all pages rather than
            // keep the existing ones.
            return POSITION_NONE;
        }

        @Override
        public int getIconResId(int index) {
            return 0;
        }

    }

    public interface OnGuideFinishListener {
        void onGuideFinished();
    }
}
