/*
 * Hosts three tabs (topics, replies and favorites) in a ViewPager with an underline indicator. The
 * child fragments are built once in onCreate, and the pager adapter is attached each time the view
 * is created. The adapter takes its titles from a list whose positions match the fragment list, so
 * tab i shows fragment i. The back button finishes the host activity with a custom transition.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件名：MyContentFragment
 * 功能：我的主题、回帖、收藏
 */
public class MyContentFragment extends BaseFragment2 implements View.OnClickListener{

    private ImageView backButton;
    private TabUnderlinePageIndicator tabIndicator;
    private ViewPager viewPager;

    private String[] tabTitles = new String[]{"主题", "回帖", "收藏"};
    private List<String> tabTitleList = Arrays.asList(tabTitles);
    /**
     * Filled in initFragments in the same order as tabTitles; the adapter indexes both lists by
     * position.
     */
    private List<BaseFragment2> tabFragments = new ArrayList<>();

    public MyContentFragment() {

    }

    private void initFragments() {
        // The size check keeps the list at three entries if onCreate runs again on the same
        // instance, instead of appending duplicates.
        if (tabFragments.size() == 0) {
            tabFragments.add(new UserTopicFragment());
            tabFragments.add(new MyForumReplyFragment());
            tabFragments.add(new FavoriteTopicFragment());
        }
    }

    private void initViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(2131297999);
        backButton.setOnClickListener(this);

        tabIndicator = (TabUnderlinePageIndicator) rootView.findViewById(2131297126);
        viewPager = (ViewPager) rootView.findViewById(2131299189);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131297999:
                getHostActivity().finish();
                getHostActivity().overridePendingTransition(2130772030, 2130772029);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh layout is inflated only when detachOldView reports true; otherwise the previous
        // contentView is reused, but initViews still runs to rebind listeners and give the pager a
        // new adapter.
        if (detachOldView()) {
            contentView = inflater.inflate(2131493332, container, false);
        }
        initViews(contentView);
        return contentView;
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return tabFragments == null ? null : tabFragments.get(i);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, three here, so getItem is asked only for positions
            // 0 to 2, which the three fragments cover.
            return tabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }

}
