/*
 * Shows the reserved-games list as two tabs, sorted by release time and by reservation count. Each
 * tab is an OrderGameRecommendList built with the sort key "online_time" or "reserve_count". The
 * pages are built in onCreate and served through a state pager adapter, which rebuilds a page if
 * its slot is null and tracks the primary page. onActivityResult forwards results to that page.
 * The layout is inflated with a themed inflater.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.engine.base.log.Logger;
import com.sina.sina973.R;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderGameListFragment extends BaseFragment2{
    /**
     * The size of this list sets the tab count. Position i pairs title i with pages entry i, so
     * index 0 sorts by release time and index 1 by reservation count.
     */
    private List<String> tabTitles = Arrays.asList("发售时间","预约人数");
    private List<BaseFragment2> pages = new ArrayList<>();
    private OrderGamePagerAdapter pagerAdapter;

    /**
     * ViewPager适配器
     */
    class OrderGamePagerAdapter extends FragmentStatePagerAdapter {
        private Fragment currentFragment;

        public OrderGamePagerAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles == null?"":tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles == null?0:tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A null slot at position 0 or 1 is rebuilt with the same sort key that initPages
            // uses, and the rebuilt page replaces the slot. The method then returns
            // pages.get(position), so it returns null for a null slot at any other position.
            if(pages == null)return null;
            BaseFragment2 v = pages.get(position);
            if(v == null){
                switch (position){
                    case 0:
                        pages.set(0,new OrderGameRecommendList("online_time"));
                        break;
                    case 1:
                        pages.set(1,new OrderGameRecommendList("reserve_count"));
                        break;
                }
            }
            return pages.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the primary page each time the pager sets it; onActivityResult reads it to
            // choose where results go.
            this.currentFragment = (Fragment) object;
        }

        public Fragment getCurrentFragment(){
            return currentFragment;
        }

    }

    private void initPages(){
        // Adds both pages only when titles exist, keeping the pages list the same size as
        // tabTitles.
        if(tabTitles != null && tabTitles.size() > 0){
            pages.add(new OrderGameRecommendList("online_time"));
            pages.add(new OrderGameRecommendList("reserve_count"));
        }
    }

    private void initViews(View v) {
        TabUnderlinePageIndicator tabIndicator = (TabUnderlinePageIndicator) v.findViewById(R.id.tab_indicator);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        pagerAdapter = new OrderGamePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * 接收当前处于选中状态的子fragment的activity结果，并向下传递
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(OrderGameListFragment.class.getSimpleName(),"requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(pagerAdapter != null){
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            if(currentFragment != null){
                currentFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    /**
     * Left empty, so this fragment does not change the status bar.
     */
    @Override
    protected void applyStatusBarColor() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a ContextThemeWrapper makes the layout resolve its attributes
        // from Theme_Gamecenter_Sina973 whatever the host activity's theme is.
        LayoutInflater newInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),R.style.Theme_Gamecenter_Sina973));

        // A fresh layout is inflated and wired up only when detachOldView returns true; otherwise
        // the view built earlier is returned.
        if(detachOldView()){
            contentView = newInflater.inflate(R.layout.fragment_orderlist, container, false);
            initViews(contentView);
        }
        return contentView;
    }
}
