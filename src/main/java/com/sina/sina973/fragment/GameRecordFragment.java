/*
 * Shows the user's game records as three swipeable tabs under an underline indicator, with a close
 * button and a shortcut to the assistant tool screen. The tab fragments are created once in
 * onCreate, and TabPagerAdapter hands them out by position, taking titles and page count from
 * tabTitleList.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.sina973.R;
import com.sina.sina973.activity.AssistantToolActivity;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicatorWithBubble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRecordFragment extends BaseFragment implements View.OnClickListener {
    private View closeView;
    private View assistantButton;

    private String[] tabTitles = {"购买", "玩过", "预约"};
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabUnderlinePageIndicatorWithBubble tabIndicator;
    private List<String> tabTitleList = Arrays.asList(tabTitles);
    /**
     * Filled in the same order as tabTitles, so index i of each list belongs to the same tab.
     * getCount uses the title list, so both lists must keep the same length.
     */
    private List<Fragment> tabFragments = new ArrayList<Fragment>();

    private void initFragments() {
        // The size check stops a repeated call from adding duplicate pages.
        if (tabFragments.size() == 0) {
            tabFragments.add(new MyPurchaseGameFragment());
            tabFragments.add(new MyCollectedGameFragment2());
            tabFragments.add(new MyCollectedGameFragment());
        }
    }

    private void initViews(View view) {
        closeView = view.findViewById(R.id.navigation_close);
        assistantButton = view.findViewById(R.id.assistant_button);
        tabIndicator = (TabUnderlinePageIndicatorWithBubble) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        closeView.setOnClickListener(this);
        assistantButton.setOnClickListener(this);
    }

    /**
     * Closes the host activity, then sets the exit transition, which has to follow finish() to
     * take effect.
     */
    public void finish() {
        getActivity().finish();
        getActivity().overridePendingTransition(2130772030, 2130772029);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navigation_close) {
            finish();
        } else if (id == R.id.assistant_button) {
            getActivity().startActivity(new Intent(getActivity(), AssistantToolActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout is inflated only when detachOldView() returns true; otherwise the kept
        // contentView is reused. Its views are looked up and wired again in both cases.
        if (detachOldView()) {
            contentView = inflater.inflate(2131493334, container, false);
        }

        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }

        @Override
        public int getCount() {
            return tabTitleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance, so each position always maps to the same fragment
            // object.
            return tabFragments == null ? null : tabFragments.get(position);
        }
    }
}
