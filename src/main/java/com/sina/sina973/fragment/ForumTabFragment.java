/*
 * Builds the forum tab: a header with an avatar button, a post button and an unread-message badge,
 * above a two-page pager of hot topics (index 0) and hot boards (index 1). The two page fragments
 * are created once in onCreate and kept in the pages list. The pager adapter returns those same
 * instances and records which one is primary; onActivityResult forwards results to that page.
 * While its view exists the fragment listens for user added, removed and info-changed events, and
 * each one refreshes the badge. When the fragment is shown again it syncs account info, acts on a
 * pending task key by switching tabs or starting a guide, and may request reminder permissions.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.R;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.PostTopicActivity;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.custom.statusbar.StatusBarHelper;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicator;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import promo.post.PostRewardTip;
import app.dialog.ClickCountDialogFragment;
import app.reminder.ReminderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForumTabFragment extends BaseFragment2 implements View.OnClickListener, UserAddedListener, UserRemovalListener, UserInfoListener {

    private SimpleDraweeView avatarView;
    private ImageView postButtonView;
    private TabUnderlinePageIndicator tabIndicator;
    private ViewPager viewPager;
    private ForumPagerAdapter pagerAdapter;
    /**
     * Title order must match the order of the pages list, because the adapter takes titles and
     * pages by the same position.
     */
    private String[] tabTitleArray = {"热门主题", "热门版块"};
    private List<String> tabTitles = Arrays.asList(tabTitleArray);
    /**
     * Filled once by initPages and kept here so getItem hands the pager these exact instances, and
     * so handleTopicRedirect can reach the hot-topic page directly through pages.get(0).
     */
    private List<BaseFragment2> pages = new ArrayList<>();
    /**
     * Set to true by the declare_topic redirect when the up-topic guide has not been seen yet;
     * other code can read it with isGuideShown and clear it with setGuideShown.
     */
    boolean guideShown = false;
    View postView;
    /**
     * Created lazily in showGuide as a PostRewardTip and reused on later calls.
     */
    private ClickCountDialogFragment guideOverlay;


    /**
     * Pages come from the outer fragment's pages and tabTitles lists, so getCount is the title
     * count (2) and each position maps to a stored page.
     */
    class ForumPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment currentFragment;

        public ForumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the stored instance instead of building a new one, so the page object the
            // pager shows is the same one held in pages.
            return pages == null ? null : pages.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Runs whenever the pager picks its primary page, so currentFragment always tracks the
            // visible page; onActivityResult depends on it. When the hot-board page becomes
            // primary, it is asked to refresh its ad.
            currentFragment = (Fragment) object;
            if (currentFragment instanceof NewForumHotTypeFragment) {
                ((NewForumHotTypeFragment) currentFragment).refreshAdIfHidden();
            }
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }

    private void initPages() {
        // The size check keeps the list at exactly two entries if this runs again on the same
        // instance.
        if (pages.size() == 0) {
            pages.add(new NewForumHotTopicFragment());
            pages.add(new NewForumHotTypeFragment());
        }
    }

    private void initHeaderViews(View view) {
        avatarView = view.findViewById(R.id.iv_avatar);
        postButtonView = (ImageView) view.findViewById(R.id.iv_post);
        avatarView.setOnClickListener(this);
        postButtonView.setOnClickListener(this);
    }

    private void initViews(View view) {
        initHeaderViews(view);
        tabIndicator = (TabUnderlinePageIndicator) view.findViewById(R.id.tabIndicator);

        viewPager = (ViewPager) view.findViewById(R.id.cardVP);
        // The child fragment manager nests the pages in this fragment's lifecycle rather than the
        // activity's.
        pagerAdapter = new ForumPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        messageCountView = (TextView) view.findViewById(R.id.message_red_dot);
        // Points at the same R.id.iv_post view as postButtonView; the post_topic redirect uses it
        // as the anchor for the posting guide.
        postView = view.findViewById(R.id.iv_post);

    }

    private void showGuide(View anchor) {
        if (anchor == null) {
            return;
        }
        if (guideOverlay == null) {
            guideOverlay = new PostRewardTip();
        }

        // Once the stored flag is true the guide is skipped. The flag is written only in the
        // post-show callback, so after one successful show every later call returns here.
        boolean isGuidePostTopicShown = PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "guide", "guide_post_topic", Boolean.FALSE);
        if (isGuidePostTopicShown) {
            return;
        }
        guideOverlay.setAnchorView(anchor);
        // The dialog is only shown while the host activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            guideOverlay.setPreShowListener(new ClickCountDialogFragment.PreShowListener() {
                @Override
                public void onBeforeShow() {
                }
            });
            guideOverlay.setPostShowListener(new ClickCountDialogFragment.PostShowListener() {
                @Override
                public void onAfterShow() {
                    PreferenceUtils.putBoolean(RunningEnvironment.getInstance().getApplication(), "guide", "guide_post_topic", Boolean.TRUE);
                }
            });
            guideOverlay.showSafely(getFragmentManager(), this, "guide", getActivity());
        }
    }

    @Override
    protected void applyStatusBarColor() {
        //添加高度，标识statusbar
        contentView.findViewById(R.id.status_bar_view).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getActivity());
        StatusBarHelper.applyTransparent(getActivity());
        StatusBarUtils.setDarkMode(getActivity().getWindow(), true);

    }

    public boolean isGuideShown() {
        return guideShown;
    }

    private TextView messageCountView;

    /**
     * When the user is logged in and the count is above zero, the badge shows the number (a count
     * of 3 shows "3"). A zero count or a logged-out user hides it with INVISIBLE, which keeps its
     * layout space. Before initViews has looked up the badge view, the method does nothing.
     */
    public void refreshMessageCount() {
        if (UserManager.getInstance().isLogin()) {
            if (messageCountView == null) return;
            int messageCount = UserManager.getInstance().getMessageCount();
            if (messageCount == 0) {
                messageCountView.setVisibility(View.INVISIBLE);
            } else {
                messageCountView.setVisibility(View.VISIBLE);
                messageCountView.setText(messageCount + "");
            }
        } else {
            if (messageCountView == null) return;
            messageCountView.setVisibility(View.INVISIBLE);
        }
    }

    public void handleTopicRedirect() {
        // The key returned by takePendingKey picks the action. A null or empty key does nothing,
        // and any key other than the three below is ignored by the switch.
        String action = UsrTaskManager.getInstance().takePendingKey();

        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "post_topic":
                    // After a 300 ms delay, switches to the hot-board tab (index 1), provided the
                    // pager has more than one child view, then tries to show the posting guide on
                    // the post button.
                    RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null && viewPager.getChildCount() > 1) {
                                viewPager.setCurrentItem(1);
                            }
                            if (postView != null) {
                                showGuide(postView);
                            }
                        }
                    }, 300);
                    break;
                case "review_topic":
                    RunningEnvironment.getInstance().runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null && viewPager.getChildCount() > 1) {
                                viewPager.setCurrentItem(0);
                            }
                        }
                    }, 300);
                    break;
                case "declare_topic":
                    // Runs without a delay: it moves to the hot-topic tab. If the up-topic guide
                    // has not been recorded as seen, it sets guideShown and asks the hot-topic
                    // page to run declareTopic.
                    RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null && viewPager.getChildCount() > 0) {
                                viewPager.setCurrentItem(0);
                            }
                            boolean isGuideUpTopicShown = PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(), "guide", "guide_up_topic", Boolean.FALSE);
                            if (!isGuideUpTopicShown) {
                                guideShown = true;
                                if (pages.get(0) instanceof NewForumHotTopicFragment) {
                                    ((NewForumHotTopicFragment) pages.get(0)).declareTopic();
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(ForumTabFragment.class.getSimpleName(), "requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the page that is currently primary, so the visible tab can
        // handle results of activities it started. Nothing is forwarded before the adapter exists
        // or before a primary page is set.
        if (pagerAdapter != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // A logged-in user opens the message screen; otherwise the login flow starts.
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                } else {
                    UserManager.getInstance().doLogin(getActivity());
                }
                break;
            case R.id.menu_button:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            case R.id.iv_post:
                if (UserManager.getInstance().isLogin()) {
                    // Posting is allowed if either UserManager reports the exam finished or the
                    // stored isFinishExam flag is true. Otherwise a PromotionEntryDialog opens,
                    // and a logged-out user is sent to login first.
                    if (UserManager.getInstance().isFinishExam() || PreferenceUtils.getBoolean(getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE)) {
                        Intent intent = new Intent(getActivity(), PostTopicActivity.class);
                        intent.putExtra("mode", "post");
                        getActivity().startActivity(intent);
                    } else {
                        PromotionEntryDialog p = new PromotionEntryDialog(getActivity(), 1);
                        p.show();
                    }
                } else {
                    UserManager.getInstance().doLogin(getActivity());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPages();
        // Resets the stored exam flag to false every time this fragment is created, so right after
        // creation only UserManager.isFinishExam can open the post screen until something writes
        // the flag again.
        PreferenceUtils.putBoolean(getActivity(), "isFinishExam", "isFinishExam", Boolean.FALSE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When detachOldView returns true, a fresh layout is inflated and wired up; otherwise the
        // contentView built earlier is returned unchanged.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_content_newforum, container, false);
            initViews(contentView);
            refreshMessageCount();
            // The user listeners are registered only when a fresh view is built, and they stay
            // registered until onDestroy, not onDestroyView.
            RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
            RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
            RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);
            return contentView;
        } else {
            return contentView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Called when show or hide transactions change visibility. On becoming visible it
            // requests a full account sync, consumes any pending redirect key, and asks for
            // reminder permissions if reminders are enabled.
            AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
            handleTopicRedirect();
            if (ReminderManager.getInstance().isEnabled()) {
                ReminderManager.getInstance().requestPermissions(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUserAdded(String iconUrl, PlatformType type, UserItem userItem) {
        // Each of the three user events only refreshes the unread badge.
        refreshMessageCount();
    }

    @Override
    public void onUserInfoChanged(String iconUrl) {
        refreshMessageCount();
    }

    @Override
    public void onUserRemoved(UserItem userItem) {
        refreshMessageCount();
    }

}
