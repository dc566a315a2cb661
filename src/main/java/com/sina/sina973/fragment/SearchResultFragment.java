/*
 * Shows search results for one keyword on three pager tabs, backed by WonderfulSearchFragment,
 * SearchUserFragment and SearchAlbumFragment, each with a count badge over its tab title. onCreate
 * reads the keyword and searchType from the arguments, builds the pages and pushes the keyword.
 * onCreateView builds the pager, picks the starting tab from searchType and places the badges.
 * Selecting a tab runs that page's search and reports a search type to the parent SearchFragment,
 * and each page sends its result count back through the listener interfaces to fill its badge.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.overlay.utils.LogUtils;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.BadgeView;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicator;
import com.sina.sina973.utils.DisplayUtils;

import app.switchconfig.SwitchConfigManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment
        implements View.OnClickListener, WonderfulSearchFragment.SearchResultCountListener, SearchUserFragment.ResultCountListener, SearchAlbumFragment.SearchCountListener {

    private WonderfulSearchFragment detailFragment;
    private String keyword;

    /**
     * From the "search_type" argument: 0 starts on tab 0, 1 on tab 1 and 3 on tab 2. setKeyword
     * also reads it.
     */
    private int searchType = 0;
    /**
     * Index of the visible tab, set at start and on each page selection. updateKeyword uses it to
     * pick the page to search.
     */
    private int currentPage = 0;

    private SearchAlbumFragment videoFragment;
    private SearchUserFragment gameFragment;
    private ViewPager viewPager;

    private ResultPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Set from outside through setSearchFragment and used only for tag clicks.
     * parentSearchFragment, by contrast, comes from getParentFragment.
     */
    private SearchFragment searchFragment;
    private SearchFragment parentSearchFragment;

    private BadgeView detailBadge;
    private BadgeView gameBadge;
    private BadgeView videoBadge;

    /**
     * Creates a badge anchored to the indicator for each non-null page and places it just right of
     * that tab's centred title. Tabs are taken as equal in width: tabWidth is the screen width
     * divided by the number of pages, and left is the tab index times tabWidth, plus half a tab,
     * plus half the title width, plus 5dp. Example: a 1080-pixel screen with three pages gives
     * 360-pixel tabs, so an 80-pixel title on tab 1 puts the badge at 360 + 180 + 40 = 580 pixels
     * plus 5dp, and 6dp from the top.
     */
    private void placeBadges(View indicator, Fragment... subTabFragments) {
        if (indicator == null) return;
        DisplayMetrics dm = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        int count = 0;
        if (subTabFragments[0] != null) {
            detailBadge = new BadgeView(getActivity(), indicator);
            count++;
        }
        if (subTabFragments[1] != null) {
            gameBadge = new BadgeView(getActivity(), indicator);
            count++;
        }
        if (subTabFragments[2] != null) {
            videoBadge = new BadgeView(getActivity(), indicator);
            count++;
        }
        int top = DisplayUtils.dpToPx(getActivity(), 6.0F);
        int left = 0;

        if (detailBadge != null) {
            float width = DisplayUtils.measureTextWidth(new TextView(getActivity()), tabTitles.get(0));
            int tabWidth = windowWidth / count;
            left = (int) (tabWidth * 0 + tabWidth / 2 + width / 2);
            left += DisplayUtils.dpToPx(getActivity(), 5.0F);
            styleBadge(detailBadge, left, top);
        }

        if (gameBadge != null) {
            float width = DisplayUtils.measureTextWidth(new TextView(getActivity()), tabTitles.get(1));
            int tabWidth = windowWidth / count;
            left = (int) (tabWidth * 1 + tabWidth / 2 + width / 2);
            left += DisplayUtils.dpToPx(getActivity(), 5.0F);
            styleBadge(gameBadge, left, top);
        }

        if (videoBadge != null) {
            float width = DisplayUtils.measureTextWidth(new TextView(getActivity()), tabTitles.get(2));
            int tabWidth = windowWidth / count;
            left = (int) (tabWidth * 2 + tabWidth / 2 + width / 2);
            left += DisplayUtils.dpToPx(getActivity(), 5.0F);
            styleBadge(videoBadge, left, top);
        }
    }

    // 红点上的文字样式
    private void styleBadge(BadgeView badge, int left, int top) {
        // Applies the shared badge look and margin, then hides the badge. It appears only when a
        // count arrives through setVideoCount, setDetailCount or setGameCount.
        badge.setBadgeColor(getResources().getColor(R.color.white));
        badge.setCornerRadius(DisplayUtils.dpToPx(getActivity(), 8.0F));
        badge.setBadgeTextSize(DisplayUtils.dpToPx(getActivity(), 12.0F));
        badge.setBadgePosition(1);
        badge.setBadgeMargin(left, top);
        badge.setGravity(Gravity.CENTER);
        badge.hide(true);
    }

    /**
     * Builds the three pages and their titles once each, guarded by the empty checks, and stores
     * the parent fragment. Pages and titles are kept in the same tab order.
     */
    private void initFragments() {
        SwitchConfigManager.getSwitchConfig(getActivity());

        if (fragments.size() <= 0) {
            detailFragment = new WonderfulSearchFragment();
            // One Bundle holding the keyword under "search_name" is given as arguments to all
            // three pages.
            Bundle bundletemp = new Bundle();
            bundletemp.putString("search_name", keyword);
            detailFragment.setArguments(bundletemp);
            detailFragment.setSearchResultCountListener(this);
            fragments.add(detailFragment);

            gameFragment = new SearchUserFragment();
            gameFragment.setResultCountListener(this);
            gameFragment.setArguments(bundletemp);
            fragments.add(gameFragment);

            videoFragment = new SearchAlbumFragment();
            bundletemp.putString("search_name", keyword);
            videoFragment.setArguments(bundletemp);
            videoFragment.setCountListener(this);
            fragments.add(videoFragment);
        }

        if (tabTitles.size() <= 0) {
            tabTitles.add(getResources().getString(2131624431));
            tabTitles.add(getResources().getString(2131624448));
            tabTitles.add(getResources().getString(2131624430));
        }

        // The cast requires this fragment to sit inside a SearchFragment, and onPageSelected calls
        // it without a null check.
        parentSearchFragment = (SearchFragment) this.getParentFragment();
    }

    /**
     * Needs contentView to be inflated. It runs once for each new inflation in onCreateView.
     */
    private void initViewPager() {
        viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        TabUnderlinePageIndicator indicator = (TabUnderlinePageIndicator) contentView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Runs the selected page's search with the current keyword and tells the parent the
            // search type: 1 for tab 1, 0 for tabs 0 and 2.
            @Override
            public void onPageSelected(int position) {
                LogUtils.e("SearchResultFragment", "onPageSelected postion = " + position);

                int lastSearchType = searchType;
                if (position == 0) {
                    lastSearchType = searchType;
                    if (detailFragment != null) {
                        detailFragment.search(keyword);
                    }
                    parentSearchFragment.setSearchType(0);
                } else if (position == 1) {
                    lastSearchType = searchType;
                    if (gameFragment != null) {
                        gameFragment.searchFor(keyword);
                    }
                    parentSearchFragment.setSearchType(1);
                } else if (position == 2) {
                    lastSearchType = searchType;
                    if (videoFragment != null) {
                        videoFragment.search(keyword);
                    }
                    parentSearchFragment.setSearchType(0);
                }
                // Stored so that a later updateKeyword targets this tab.
                currentPage = position;
            }
        });
        // Any other searchType, such as 2, leaves the pager on its first tab.
        if (searchType == 0) {
            currentPage = 0;
            viewPager.setCurrentItem(currentPage);
        } else if (searchType == 1) {
            currentPage = 1;
            viewPager.setCurrentItem(currentPage);
        } else if (searchType == 3) {
            currentPage = 2;
            viewPager.setCurrentItem(currentPage);
        }

        // Runs after the pager and titles are set up, because the badge positions use tabTitles.
        // The count callbacks below depend on these badges.
        placeBadges(indicator, detailFragment, gameFragment, videoFragment);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are required here. keyword and searchType must be read before
        // initFragments and setKeyword use them.
        keyword = getArguments().getString("search_name");
        searchType = getArguments().getInt("search_type");
        int fromType = getArguments().getInt("search_from_type");
        initFragments();
        setKeyword(keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the earlier view is reused as it is and
        // initViewPager is skipped, so listeners and badges are not set up a second time.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(2131493495, container, false);
        initViewPager();
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Negative counts show as 0. updateCount feeds videoBadge, onSearchResultCount feeds detailBadge and
     * onResultCount feeds gameBadge. Each one needs its badge already created by placeBadges.
     */
    @Override
    public void updateCount(int count) {
        setVideoCount(String.valueOf(count < 0 ? 0 : count));
    }

    @Override
    public void onTagClick(String pKeyword) {
        // Forwarded only when a SearchFragment was given through setSearchFragment; otherwise the
        // click is ignored.
        if (searchFragment != null) {
            searchFragment.onTagClick(pKeyword);
        }
    }

    class ResultPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragmentList;

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (fragmentList == null) {
                return 0;
            }

            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }

            return fragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged rebuild every page instead of keeping
            // the existing ones.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the title list gets an empty title instead of an
            // exception.
            if (tabTitles.size() > position) {
                return tabTitles.get(position);
            } else {
                return "";
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragmentList = fragments;
        }
    }

    @Override
    public void onSearchResultCount(int count) {
        setDetailCount(String.valueOf(count < 0 ? 0 : count));
    }

    private void setVideoCount(String text) {
        // Text and padding are set on every call, but the show animation runs only while the badge
        // is not shown, so later counts just change the number.
        videoBadge.setHorizontalPadding(3);
        videoBadge.setText(text);
        if (videoBadge.isShown()) {
            return;
        }
        videoBadge.showAnimated(true);
    }

    private void setDetailCount(String text) {
        // Same steps as setVideoCount, for the tab 0 badge.
        detailBadge.setHorizontalPadding(3);
        detailBadge.setText(text);
        if (detailBadge.isShown()) {
            return;
        }
        detailBadge.showAnimated(true);
    }

    private void setGameCount(String text) {
        // Same steps as setVideoCount, for the tab 1 badge.
        gameBadge.setHorizontalPadding(3);
        gameBadge.setText(text);
        if (gameBadge.isShown()) {
            return;
        }
        gameBadge.showAnimated(true);
    }

    /**
     * Pushes the keyword to the page matching searchType: 0 or 2 goes to detailFragment. Other
     * values only store it; with 1, initViewPager's selection of page 1 searches it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (searchType == 0 || searchType == 2) {
            if (detailFragment != null) {
                detailFragment.search(this.keyword);
            }
        } else if (searchType == 0) {
            if (videoFragment != null) {
                videoFragment.search(keyword);
            }
        }
    }

    /**
     * Runs the search again on whichever tab is current, unlike setKeyword, which goes by
     * searchType. Tab 1 uses searchFor and the other two use search.
     */
    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        if (currentPage == 0) {
            if (detailFragment != null) {
                detailFragment.search(this.keyword);
            }
        } else if (currentPage == 1) {
            if (gameFragment != null) {
                gameFragment.searchFor(keyword);
            }
        } else if (currentPage == 2) {
            if (videoFragment != null) {
                videoFragment.search(keyword);
            }
        }
    }

    public void setSearchFragment(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onResultCount(int count) {
        setGameCount(String.valueOf(count < 0 ? 0 : count));
    }
}
