/*
 * Shows forum sections as tabs in a ViewPager. The first tab holds the sections the user follows,
 * and each further tab holds one category from HotTopicManager. loadSectionData rebuilds the
 * parallel titles and fragments lists, so index 0 is the followed tab and index i is category i -
 * 1. It also flags the entry whose id equals the activity's "sectionId" extra as chosen. It runs
 * in onCreate and again on each BoardAttendChangedEvent or SectionChangeEvent delivered by
 * EventBus on the main thread, and the adapter is notified after each reload. Registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.sina973.R;
import com.sina.sina973.activity.ForumSectionSearchActivity;
import com.sina.sina973.bussiness.forum.section.HotTopicManager;
import com.sina.sina973.bussiness.forum.section.MyAttendTypeManager;
import com.sina.sina973.custom.viewpagerindicator.TabUnderlinePageIndicator;
import com.sina.sina973.returnmodel.HotTypeDetail;
import com.sina.sina973.returnmodel.HotTypeReturnModel;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ViewUtils;

import app.game.common.event.model.BoardAttendChangedEvent;
import app.game.list.forum.event.SectionChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumSectionFragment extends BaseFragment2 implements View.OnClickListener {

    protected View sectionSelector;
    private List<String> titles = new ArrayList<>();
    /**
     * Page fragments indexed by tab position. destroyItem sets slots other than 0 to null, and
     * getItem rebuilds a fragment when it finds a null slot.
     */
    private List<ForumBlockFragment> fragments = new ArrayList<>();
    private TabUnderlinePageIndicator tabIndicator;
    private ViewPager viewPager;
    private SectionPagerAdapter pagerAdapter;

    //保存接口返回的大的分类全数据
    private List<HotTypeReturnModel> sectionTypes = new ArrayList<>();
    //保存我关注的板块
    private List<HotTypeDetail> followedSections = new ArrayList<>();

    /**
     * Id of the section to mark as chosen, read from the host activity's intent on every reload.
     */
    private String sectionId;
    private ViewGroup searchContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading so that any later attend or section change triggers
        // loadSectionData again.
        EventBus.getDefault().register(this);
        loadSectionData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_section, container, false);
        }
        initPager();
        return contentView;
    }

    private void loadSectionData() {
        // Reads the host activity's intent, so this needs the fragment to be attached. onCreate
        // and main-thread events both satisfy that.
        Intent intent = getActivity().getIntent();
        sectionId = intent.getStringExtra("sectionId");
        followedSections.clear();
        // The list is replaced by the manager's list. A null result becomes an empty list, so the
        // followed tab always exists.
        followedSections = MyAttendTypeManager.getInstance().getMyAttendTypes();
        if (followedSections == null) {
            followedSections = new ArrayList<>();
        }
        // Marking must follow the assignment above, because it flags the objects now held in
        // followedSections.
        markChosenSections();

        titles.clear();
        // The followed-sections title goes first so it lines up with the followed fragment at
        // index 0.
        titles.add("我关注的");

        sectionTypes.clear();
        // This may be null; every later use checks for null before iterating.
        sectionTypes = HotTopicManager.getInstance().getHotTypes();
        markChosenTypeDetails();

        if (sectionTypes != null && sectionTypes.size() > 0) {
            for (HotTypeReturnModel item : sectionTypes) {
                titles.add(item.getLabel());
            }
        }

        fragments.clear();
        // followedSections is never null here, so both lists get one entry plus one per category.
        // For example, 3 categories give 4 titles and 4 fragments, matching getCount and
        // getPageTitle.
        if (followedSections != null) {
            ForumBlockFragment fragment = new ForumBlockFragment();
            fragment.setBlocks(followedSections);
            fragments.add(fragment);
        }

        if (sectionTypes != null && sectionTypes.size() > 0) {
            for (HotTypeReturnModel modelItem : sectionTypes) {
                ForumBlockFragment fragment = new ForumBlockFragment();
                List<HotTypeDetail> items = modelItem.getList();
                fragment.setBlocks(items);
                fragments.add(fragment);
            }
        }
    }

    private void initHeader() {
        contentView.findViewById(R.id.btn_left).setOnClickListener(this);
        searchContainer = (ViewGroup) contentView.findViewById(R.id.layout_search);
        // The icon is found by tag so that running initHeader again on a reused view does not add
        // a second icon.
        ImageView searchIcon = (ImageView) searchContainer.findViewWithTag(R.drawable.search_icon);
        if (searchIcon == null) {
            searchIcon = new ImageView(getActivity());
            searchIcon.setTag(R.drawable.search_icon);
            searchIcon.setBackgroundResource(R.drawable.search_icon);
            searchContainer.addView(searchIcon);
        }

        // Left padding of 5dp and right padding of 10dp, converted to pixels for the current
        // screen.
        searchContainer.setPadding(MiscUtils.dipToPx(getActivity(), 5.0F), 0, MiscUtils.dipToPx(getActivity(), 10.0F), 0);
        searchContainer.setOnClickListener(this);
        sectionSelector = contentView.findViewById(R.id.section_selector);
        ViewUtils.setText(sectionSelector, "选择版块");
        ViewUtils.setImageClickListener(sectionSelector, this);
        // The selector gets text and a click listener but stays hidden.
        ViewUtils.hideView(sectionSelector);
    }

    /**
     * 初始化管理器
     */
    private void initPager() {
        initHeader();
        tabIndicator = (TabUnderlinePageIndicator) contentView.findViewById(R.id.tabIndicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        pagerAdapter = new SectionPagerAdapter(
                getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * 根据sectionId重新设置选中的板块
     */
    private void markChosenSections() {
        // A null or empty sectionId leaves every flag as it was. Otherwise each entry is set true
        // or false, so only matching ids end up chosen.
        if (sectionId == null || TextUtils.isEmpty(sectionId) || followedSections == null) {
            return;
        }
        for (int i = 0; i < followedSections.size(); i++) {
            if (followedSections.get(i).getAbsId().equals(sectionId)) {
                followedSections.get(i).setChoosed(true);
            } else {
                followedSections.get(i).setChoosed(false);
            }
        }
    }

    /**
     * 根据sectionId重新设置选中的板块
     */
    private void markChosenTypeDetails() {
        if (sectionId == null || TextUtils.isEmpty(sectionId) || sectionTypes == null) {
            return;
        }
        for (int i = 0; i < sectionTypes.size(); i++) {
            // Walks every category's list, so an id matching in one category clears the chosen
            // flag on all other entries.
            for (int j = 0; j < sectionTypes.get(i).getList().size(); j++) {
                if (sectionTypes.get(i).getList().get(j).getAbsId().equals(sectionId)) {
                    sectionTypes.get(i).getList().get(j).setChoosed(true);
                } else {
                    sectionTypes.get(i).getList().get(j).setChoosed(false);
                }
            }
        }
    }


    private void close() {
        getActivity().finish();
        getActivity().overridePendingTransition(
                R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged discards the
     * current pages and asks getItem again for every position.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ForumBlockFragment fragment = null;
            // A null slot means destroyItem released it. It is rebuilt from followedSections at
            // position 0, or from category position - 1 elsewhere.
            if (fragments.get(position) == null) {
                fragment = new ForumBlockFragment();
                if (position == 0) {
                    fragment.setBlocks(followedSections);
                } else {
                    fragment.setBlocks(sectionTypes.get(position - 1).getList());
                }
            } else {
                fragment = fragments.get(position);
            }
            // Still null here because the new fragment has not been stored yet, so it is placed
            // back into the same slot.
            if (fragments.get(position) == null) {
                fragments.remove(position);
                fragments.add(position, fragment);
            }

            return fragment;

        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                           Object object) {
            super.destroyItem(container, position, object);
            // Slot 0 keeps its fragment instance. The size check matters because a reload may have
            // shrunk the list since this page was created.
            if (position < fragments.size() && position != 0) {
                fragments.set(position, null);
            }
        }

        @Override
        public int getCount() {
            // Uses the fragments list, which loadSectionData keeps the same size as titles.
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttendChange(BoardAttendChangedEvent attentionStatus) {
        loadSectionData();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSectionChange(SectionChangeEvent model) {
        loadSectionData();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_left == id) {
            close();
        } else if (R.id.layout_search == id) {
            Intent intent = new Intent(getActivity(), ForumSectionSearchActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
