/*
 * Shows two pages in a ViewPager under an underline tab indicator: a GameUpdateListFragment and an
 * OrderedGameListFragment, with a count shown on the second tab's title. onCreate registers this
 * fragment on the default EventBus, then builds the pages and posts the DownloadManager game count
 * as a NumberHolder. onDownloadMsg rewrites the second title from each NumberHolder and asks the
 * indicator to redraw. The adapter reads titles and pages from the list fields it shares with the
 * outer class. The back button finishes the activity with a slide-down transition.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicatorWithBubble;
import com.sina.sina973.utils.FormatUtils;

import app.model.NumberHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadTabFragment extends BaseContentFragment implements
        View.OnClickListener {

    private String[] tabTitles;
    /**
     * Backed by tabTitles through Arrays.asList, so it has a fixed size but allows set, which
     * onDownloadMsg uses to change a title in place.
     */
    private List<String> tabTitleList;
    private View closeButton;
    private TabUnderlinePageIndicatorWithBubble tabIndicator;
    private ViewPager viewPager;
    /**
     * Kept in the same order as tabTitleList, because the adapter takes its page count from the
     * titles and its pages from this list by position.
     */
    private List<Fragment> fragments;

    private TabPagerAdapter pagerAdapter;

    public DownloadTabFragment() {
        super();
        this.tabTitles = new String[]{"游戏更新", "下载队列"};
        this.tabTitleList = Arrays.asList(tabTitles);
        fragments = new ArrayList<Fragment>();
    }

    private void initFragments() {
        // Pages are added only while the list is empty, so calling this again does not append
        // duplicate pages past the two titles.
        if (fragments.size() == 0) {
            fragments.add(new GameUpdateListFragment());
            fragments.add(new OrderedGameListFragment());
        }

        int amount = DownloadManager.getInstance().countGames();
        // A count of zero is not posted; the second title then keeps its plain text.
        if (amount > 0) {
            NumberHolder msg = new NumberHolder();
            msg.setValue(amount);
            // register runs before this in onCreate, so this fragment receives its own post. The
            // indicator does not exist yet, so only the title list changes, and the adapter shows
            // it once the views are built.
            EventBus.getDefault().post(msg);
        }
    }

    private void initViews(View v) {
        closeButton = v.findViewById(R.id.am_header_back_button);
        tabIndicator = (TabUnderlinePageIndicatorWithBubble) v
                .findViewById(R.id.ac_gameupdate_page_indicator);
        viewPager = (ViewPager) v
                .findViewById(R.id.ac_gameupdate_gameupdate_viewpager);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        closeButton.setOnClickListener(this);
    }

    public void finish() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_move,
                R.anim.translate_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.am_header_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new layout is inflated only when detachOldView returns true; otherwise the earlier
        // contentView is reused, and initViews still attaches a new adapter to it.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.activity_gameupdate,
                    container, false);
        }
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadMsg(NumberHolder msg) {
        // Negative counts are ignored; zero is handled below and clears the count.
        if (msg == null || msg.getValue() < 0) {
            return;
        }
        String title = tabTitleList.get(1);
        String newTitle = title;

        // Any earlier count after "_" is dropped first. For example, a title "A_12" splits into A
        // and 12, so it becomes A; a new value of 5 then gives "A_5", and a value of 0 leaves "A".
        String[] split = title.split("_");
        if (split.length > 1) {
            newTitle = split[0];
        }

        if (msg.getValue() > 0) {
            newTitle = newTitle + "_" + FormatUtils.formatInt(msg.getValue());
        }

        tabTitleList.set(1, newTitle);

        // Null until onCreateView has run; the title change is still stored and shows up when the
        // adapter reads it.
        if (tabIndicator != null) {
            tabIndicator.updateTabs();
        }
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
            if (fragments == null) {
                return null;
            }

            return fragments.get(position);
        }
    }
}
