/*
 * Hosts a three-tab pager of FindFragment, OrderGameListFragment and RankNewFragment, together
 * with a search icon and a message icon whose badge shows the logged-in user's message count.
 * onCreate fills tabFragments once, and MainPagerAdapter serves them by position. The adapter also
 * remembers the primary page so onActivityResult can forward results to it. The badge refreshes on
 * user added, removed and info-changed callbacks, registered in onCreateView and removed in
 * onDestroy, and any MyMessageReturnModel event hides it. switchToPendingTab reads a pending key
 * from UsrTaskManager and jumps to either the order tab or the find tab's task guide, deferring
 * the order jump through pendingTabSwitch until initViews runs.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;
import app.reminder.ReminderManager;
import com.sina.sina973.R;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.SearchActivity;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicator;
import com.sina.sina973.returnmodel.MyMessageReturnModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabFragment2 extends BaseContentFragment implements UserInfoListener, View.OnClickListener,
        UserAddedListener, UserRemovalListener {

    private ViewPager viewPager;
    private TabUnderlinePageIndicator tabIndicator;
    private ImageView searchIcon;
    private ImageView messageIcon;
    private TextView messageBadge;
    private MainPagerAdapter pagerAdapter;
    /**
     * Drives getCount and getPageTitle. The order of the titles must match tabFragments and the
     * positions that getItem uses to recreate slots.
     */
    private List<String> tabTitles = Arrays.asList(new String[]{"发现", "预约", "排行"});
    /**
     * Filled in onCreate: index 0 is FindFragment, 1 is OrderGameListFragment and 2 is
     * RankNewFragment.
     */
    private List<BaseFragment2> tabFragments = new ArrayList<BaseFragment2>();
    /**
     * Set when an order-tab switch is requested before the pager exists. initViews clears it and
     * retries the switch.
     */
    private boolean pendingTabSwitch = false;

    /**
     * Searches by type rather than by index and returns the first match, or null when the list has
     * no FindFragment.
     */
    private FindFragment getFindFragment() {
        if (tabFragments != null && tabFragments.size() > 0) {
            for (Fragment fragment : tabFragments) {
                if (fragment instanceof FindFragment) {
                    return (FindFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Adds nothing when there are no titles. The three adds must stay in title order, because
     * getItem refills empty slots using these same positions.
     */
    private void addFragments() {
        if (this.tabTitles == null || this.tabTitles.size() <= 0) {
            return;
        }
        this.tabFragments.add(new FindFragment());
        this.tabFragments.add(new OrderGameListFragment());
        this.tabFragments.add(new RankNewFragment());
    }

    @Override
    protected void applyStatusBarColor() {
        // Makes the top bar view as tall as the status bar by writing into its existing layout
        // params, then applies a light status bar style.
        ViewGroup.LayoutParams lp;
        View viewTopBar = contentView.findViewById(R.id.activity_main_top_bar);
        lp = viewTopBar.getLayoutParams();
        lp.height = DisplayUtils.getStatusBarHeight(getActivity());
        StatusBarHelper.setup(getActivity());
        StatusBarUtils.setLightStatusBar(getActivity().getWindow(), true);
    }

    private void initViews(View contentView) {
        tabIndicator = (TabUnderlinePageIndicator) contentView.findViewById(R.id.activity_main_indicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.activity_main_pager);

        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);

        messageBadge = (TextView) contentView.findViewById(R.id.main_msg_count);
        searchIcon = (ImageView) contentView.findViewById(R.id.activity_main_search_icon);
        messageIcon = (ImageView) contentView.findViewById(R.id.main_message_icon);
        messageIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        // A tab switch requested before the views existed is applied now
        if (pendingTabSwitch) {
            pendingTabSwitch = false;
            this.switchToPendingTab();
        }
    }

    /**
     * Returns early while the views are not built yet. A logged-out user or a count of 0 hides the
     * badge; otherwise the count is shown as text, for example 5 shows "5".
     */
    private void updateMessageBadge() {
        if (messageBadge == null) {
            return;
        }

        if (UserManager.getInstance().isLogin()) {
            int count = UserManager.getInstance().getMessageCount();
            if (count == 0) {
                messageBadge.setVisibility(View.INVISIBLE);
            } else {
                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.setText("" + count);
            }
        } else {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The order key switches to position 1 (OrderGameListFragment) after 300 ms and clears the key
     * to empty. If the tabs or the pager are not ready yet, it sets pendingTabSwitch instead and
     * writes the key back so initViews can retry. Any other key, including null, is written back
     * unchanged: the first FindFragment slot is selected after the same delay, and then its task
     * guide is shown.
     */
    public void switchToPendingTab() {
        String pendingKey = UsrTaskManager.getInstance().takePendingKey();
        int index;
        if ("intent_order_game_container".equals(pendingKey)) {
            if ((tabFragments != null) && (tabFragments.size() > 0) && (viewPager != null)) {
                RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {

                        viewPager.setCurrentItem(1);

                    }
                }, 300);

                UsrTaskManager.getInstance().setPendingKey("");

            } else {
                pendingTabSwitch = true;
                UsrTaskManager.getInstance().setPendingKey(pendingKey);

            }

        } else {
            UsrTaskManager.getInstance().setPendingKey(pendingKey);
            index = -1;

            if (tabFragments != null) {
                if (tabFragments.size() >= 0) {
                    for (int i = 0; i < tabFragments.size(); i++) {
                        if (tabFragments.get(i) != null) {
                            if (tabFragments.get(i) instanceof FindFragment) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index != -1) {
                        final int findIndex = index;
                        RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                // Selects the find tab only when the pager has at least findIndex
                                // + 1 children; the task guide is shown either way.
                                if ((viewPager != null) && (viewPager.getChildCount() >= (findIndex + 1))) {
                                    viewPager.setCurrentItem(findIndex);
                                }

                                ((FindFragment) tabFragments.get(findIndex)).showTaskGuide();
                            }
                        }, 300);
                    }
                }
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(MainTabFragment2.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            // Only the object last passed to setPrimaryItem receives the result, so other pages
            // never see it.
            Fragment currentFragment = pagerAdapter.getPrimaryFragment();
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Any MyMessageReturnModel posted on EventBus hides the badge on the main thread, whatever the
     * event holds; the count is not read again here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(MyMessageReturnModel returnModel) {
        messageBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_main_search_icon) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);

        } else if (id == R.id.main_message_icon) {
            // Logged-in users go straight to the message screen. Other users get the login flow,
            // with a runnable that opens the message screen.
            if (UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
            } else {
                UserManager.getInstance().doLogin(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                        startActivity(intent);
                    }
                });
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the tabs here rather than in onCreateView keeps one set of tab fragments per
        // fragment instance across view rebuilds.
        addFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The badge refresh, the EventBus registration and the listener registration below run
        // only when a new view is inflated; onDestroy undoes the registrations.
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_main_tab, container, false);
        initViews(contentView);
        updateMessageBadge();
        EventBus.getDefault().register(this);

        RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
        return contentView;
    }

    @Override
    public void onDestroy() {
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Showing this fragment restarts the FindFragment banner scroll and, when reminders are
     * enabled, asks for their permissions. Hiding it stops the banner scroll.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FindFragment findFragment = getFindFragment();
        if (!hidden) {
            if (findFragment != null) {
                findFragment.startBannerScroll();
            }
            if (ReminderManager.getInstance().isEnabled()) {
                ReminderManager.getInstance().requestPermissions(getActivity());
            }
        } else if (findFragment != null) {
            findFragment.stopBannerScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * All three user callbacks only refresh the badge.
     */
    @Override
    public void onUserAdded(String userId, PlatformType platform, UserItem userItem) {
        updateMessageBadge();

    }

    @Override
    public void onUserInfoChanged(String platform) {
        updateMessageBadge();

    }

    @Override
    public void onUserRemoved(UserItem userItem) {
        updateMessageBadge();

    }

    /**
     * Pages come from tabFragments. The object last passed to setPrimaryItem is kept as
     * primaryFragment.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private Fragment primaryFragment;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles == null ? "" : tabTitles.get(position);

        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();

        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;

        }

        /**
         * Returns no adapter state, so the pager has nothing from the adapter to save.
         */
        @Override
        public Parcelable saveState() {

            return null;
        }

        /**
         * The object is the page fragment that the base adapter instantiated, so the cast holds.
         * onActivityResult reads this field to pick the page that gets the result.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            primaryFragment = (Fragment) object;
        }

        @Override
        public Fragment getItem(int position) {

            // Returns null when the list is gone. An empty slot at 0, 1 or 2 is refilled with a
            // new fragment of the type addFragments put there; any other position is returned as
            // it is.
            if (tabFragments == null) {
                return null;
            }

            // Recreate a tab fragment whose slot was cleared
            if (tabFragments.get(position) == null) {
                switch (position) {
                    case 0:
                        tabFragments.set(0, new FindFragment());
                        break;
                    case 1:
                        tabFragments.set(1, new OrderGameListFragment());
                        break;
                    case 2:
                        tabFragments.set(2, new RankNewFragment());
                        break;
                }
            }

            return tabFragments.get(position);
        }

    }

}
