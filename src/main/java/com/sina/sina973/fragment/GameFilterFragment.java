/*
 * Shows a game classification filter: defaults from ConfigurationManager are copied into a working
 * selection, the values worth showing appear as a horizontal tag strip, and a ClassifyGameFragment
 * child shows results for the current selection. onCreate plays the opening animation and runs
 * loadDefaults before onCreateView, because initViews reads both selectedParams and defaultParams.
 * A ClassifyPopupWindow anchored under the header lets the user pick values. Each pick updates
 * selectedParams, rebuilds the tag adapter and replaces the result fragment with arguments built
 * from the whole selection. The arrow icon's image level follows the popup's visibility, and the
 * back key closes an open popup before anything else.
 */
package com.sina.sina973.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.popup.ClassifyPopupWindow;
import app.popup.ViewHeightSyncListener;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.AutoFitHsView;
import com.sina.sina973.returnmodel.ClassifyItemModel;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameFilterFragment extends BaseContentFragment implements
        View.OnClickListener {

    public static interface OnTagSelectedListener {
        void onTagSelected(int index, String text);
    }

    /**
     * Keys whose selected value is listed as a tag even when it equals the default;
     * collectSelectedValues compares them to the key ignoring case.
     */
    private static final String[] SKIP_KEYS = new String[] { "5", "6" };
    private ViewGroup bottomBar;

    protected View headerView;

    protected View hideableView;
    protected View anchorView;

    protected ClassifyGameFragment resultFragment;

    protected AutoFitHsView tagList;
    protected ImageView arrowView;

    protected FilterTagAdapter tagAdapter;
    /**
     * Working selection keyed by classify type id. It starts as a copy of defaultParams, each
     * popup pick overwrites one entry, and every entry becomes a result-fragment argument.
     */
    Map<String, String> selectedParams;
    /**
     * Defaults as returned by ConfigurationManager; this class reads it but never writes to it.
     */
    Map<String, String> defaultParams;

    protected ClassifyPopupWindow filterPopup;

    /**
     * Callback for view height change
     */
    ViewHeightSyncListener visibilityHelper;

    /**
     * Removes the current result fragment in its own child transaction and clears the field. It
     * does nothing when the host activity is gone or finishing. commitAllowingStateLoss lets the
     * commit go through even after state has been saved, without throwing.
     */
    protected void removeResultFragment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (this.resultFragment != null) {
            ft.remove(this.resultFragment);
            this.resultFragment = null;
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Copies every selection entry into string extras under the same keys, including entries equal
     * to the default. For example, {"3":"A"} gives args.getString("3") == "A".
     */
    protected Bundle buildArguments() {
        Bundle args = new Bundle();
        Set<String> keys = selectedParams.keySet();
        for (String key : keys) {
            args.putString(key, selectedParams.get(key));
        }

        return args;
    }

    /**
     * returns the value names of the selected classify parameters
     */
    protected List<String> collectSelectedValues() {
        // Tags follow the HashMap's key iteration order, not the order in which values were
        // picked.
        List<String> result = new ArrayList<>();
        Set<String> keys = selectedParams.keySet();

        for (String key : keys) {
            String value = selectedParams.get(key);
            // A null or empty value is never shown as a tag.
            if (value == null || value.length() <= 0) {
                continue;
            }

            // values of these keys are listed even when they equal the default
            if (SKIP_KEYS[0].equalsIgnoreCase(key)
                    || SKIP_KEYS[1].equalsIgnoreCase(key)) {
                result.add(value);
                continue;
            }

            // other values are listed only when they differ from the default
            if (value.equalsIgnoreCase(this.defaultParams.get(key))) {
                // The comparison ignores case, so "all" against a default of "All" is skipped. A
                // key with no default compares against null and is always listed.
                continue;
            } else {
                result.add(value);
            }
        }

        return result;
    }

    /**
     * Returns a fresh map holding the default entries, so the popup can change its own copy
     * without touching defaultParams.
     */
    protected Map<String, String> copyDefaults() {
        Map<String, String> filterValues = new HashMap<String, String>(defaultParams.size());
        Set<String> keys = defaultParams.keySet();
        for (String key : keys) {
            filterValues.put(key, defaultParams.get(key));
        }
        return filterValues;
    }

    /**
     * Returns false when the popup was never created.
     */
    public boolean isPopupShowing() {
        if (this.filterPopup != null && this.filterPopup.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Creates the popup only on the first call; later calls leave the existing popup, anchor and
     * listener as they are.
     */
    protected void setupFilterPopup(View anchorView) {
        if (this.filterPopup == null) {

            this.filterPopup = new ClassifyPopupWindow(getActivity()) {

                // Image level 0 marks the hidden state and level 1 the shown state of the arrow
                // drawable; invalidate forces the redraw.
                @Override
                protected void onHide() {
                    super.onHide();
                    if (arrowView != null) {
                        arrowView.setImageLevel(0);
                        arrowView.invalidate();
                    }
                }

                @Override
                protected void onShow() {
                    super.onShow();
                    if (arrowView != null) {
                        arrowView.setImageLevel(1);
                        arrowView.invalidate();
                    }
                }
            };

            filterPopup.attachTo(anchorView);

            // The popup is seeded with a copy of the defaults, not with selectedParams.
            filterPopup.setSelectedValues(copyDefaults());

            filterPopup.setSelectListener(new FilterChangeListener());
        }
    }

    /**
     * Must run before initViews, which reads both maps. selectedParams is filled entry by entry,
     * so later puts do not alter defaultParams.
     */
    protected void loadDefaults() {
        defaultParams = ConfigurationManager.getInstance()
                .getClassifyDefaultContent();

        selectedParams = new HashMap<>(defaultParams.size());
        Set<String> keys = defaultParams.keySet();
        for (String key : keys) {
            selectedParams.put(key, defaultParams.get(key));
        }

        // preselect the classify item passed in the arguments
        if (getArguments() != null) {
            // The label argument resolves to a classify type id and the game id to an item of that
            // type. When an item is found, its name replaces that type's default value; otherwise
            // the defaults stay.
            String label = getArguments().getString("gameLabelId");
            String codeId = getArguments().getString("gameId");
            String classifyId = ConfigurationManager.getInstance()
                    .getClassifyTypeId(label);
            ClassifyItemModel item = ConfigurationManager.getInstance()
                    .getClassifyContent(classifyId, codeId);
            if (item != null) {
                selectedParams.put(classifyId, item.getName());
            }
        }
    }

    /**
     * The order matters: the tag adapter needs the selection, the popup needs anchorView, and the
     * result fragment is shown last with the initial arguments.
     */
    @SuppressLint("NewApi")
    protected void initViews(View rootView) {
        rootView.findViewById(R.id.closeBtn).setOnClickListener(this);

        bottomBar = (ViewGroup) rootView.findViewById(R.id.bottom_bar);
        // A back icon is added to the bottom bar at runtime; a tap anywhere on the bar closes the
        // screen through onClick.
        ImageView backBtn = new ImageView(getActivity());
        backBtn.setBackgroundResource(R.drawable.back);
        bottomBar.setPadding(MiscUtils.dipToPx(getActivity(), 5.0F), 0,
                MiscUtils.dipToPx(getActivity(), 10.0F), 0);
        bottomBar.addView(backBtn);
        bottomBar.setOnClickListener(this);

        headerView = rootView.findViewById(R.id.header);
        ViewUtils.setTextResource(this.headerView, R.string.layout_search_title);
        ViewUtils.setImageClickListener(headerView, this);
        // The header gets its title and click listener but starts hidden.
        ViewUtils.hideView(headerView);

        hideableView = rootView.findViewById(R.id.hideable_header_content);

        anchorView = rootView.findViewById(R.id.additionalView);

        // Released in onDestroy.
        visibilityHelper = new ViewHeightSyncListener(anchorView,
                new View[] { hideableView });


        arrowView = (ImageView) rootView.findViewById(R.id.arrow);

        tagList = (AutoFitHsView) rootView.findViewById(R.id.gv_tags);

        tagList.setHorizontalFadingEdgeEnabled(true);

        // OVER_SCROLL_NEVER needs API level 9, and the check keeps older platforms from calling
        // it.
        if (Build.VERSION.SDK_INT >= 9) {
            tagList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The tags come from collectSelectedValues, so entries equal to their default are left
        // out.
        tagAdapter = new FilterTagAdapter(getActivity(),
                R.layout.game_classify_tag_item_layout, android.R.id.text1,
                collectSelectedValues());
        tagList.setAdapter(tagAdapter);

        // A tap on this container toggles the popup through onClick.
        rootView.findViewById(R.id.additionalView_container).setOnClickListener(this);

        setupFilterPopup(anchorView);

        showResultFragment(buildArguments());
    }

    /**
     * finishes the host activity with the close animation
     */
    public void closeWithAnimation() {
        getActivity().finish();
        // The transition override comes right after finish, so the exit uses the slide-out
        // animation.
        getActivity().overridePendingTransition(R.anim.none_anim,
                R.anim.translate_right_out);
    }

    /**
     * closes the filter popup on the back key if it is showing
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Consumes the key only when a popup is open; otherwise it returns false and the caller
        // handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.filterPopup != null
                && this.filterPopup.isShowing()) {
            this.filterPopup.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Has no body here.
     */
    public void onSelectionCleared() {
    }

    /**
     * Synchronized, so overlapping calls run one after another. The old fragment is removed in a
     * separate transaction first. Because removeResultFragment clears the field, each call
     * normally builds a new ClassifyGameFragment and adds it under the tag "game_result".
     */
    protected synchronized void showResultFragment(Bundle args) {
        removeResultFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment newClassifyFragment = fm
                .findFragmentByTag("game_result");

        // Reached only when the removal was skipped because the host is finishing and a fragment
        // tagged "game_result" already exists.
        if (newClassifyFragment != null && this.resultFragment != null) {
            return;
        }

        if (this.resultFragment == null) {
            this.resultFragment = new ClassifyGameFragment();
        }

        if (args != null) {
            // With null args, a newly created fragment carries no arguments.
            this.resultFragment.setArguments(args);
        }

        ft.replace(resultContainerId(), this.resultFragment, "game_result");
        ft.commitAllowingStateLoss();
    }

    /**
     * Protected hook for the id of the container that holds the result fragment.
     */
    protected int resultContainerId() {
        return R.id.fragment_content;
    }

    /**
     * Protected hook for the layout that onCreateView inflates.
     */
    protected int layoutId() {
        return R.layout.game_classify_nobar_layout;
    }

    /**
     * Called from onCreate, so the entering screen slides in from the right.
     */
    protected void openAnimation() {
        getActivity().overridePendingTransition(R.anim.translate_right_in,
                R.anim.none_anim);
    }

    /**
     * The close button and the bottom bar both close the screen, the filter container toggles the
     * popup, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.closeBtn == viewId) {
            closeWithAnimation();
        } else if (R.id.additionalView_container == viewId) {
            if (this.filterPopup != null) {
                this.filterPopup.toggle();
            }
        } else if(viewId == R.id.bottom_bar){
            closeWithAnimation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAnimation();

        loadDefaults();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When detachOldView() returns false, the existing contentView is returned as it is and
        // initViews does not run again.
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(layoutId(), container, false);
        initViews(contentView);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if onCreateView never reached initViews.
        if (visibilityHelper != null) {
            visibilityHelper.release();
        }
    }

    class FilterChangeListener implements ClassifyPopupWindow.ClassifySelectListener {

        @Override
        public void onSelected(String key, String value) {
            // A null key is ignored; a null value is stored and later filtered out of the tags.
            if (key == null) {
                return;
            }

            selectedParams.put(key, value);
            // Each pick builds a new adapter rather than changing the old one.
            tagAdapter = new FilterTagAdapter(getActivity(),
                    R.layout.game_classify_tag_item_layout,
                    android.R.id.text1, collectSelectedValues());
            tagList.setAdapter(tagAdapter);

            // Every pick replaces the result fragment, with arguments built from the whole
            // selection.
            showResultFragment(buildArguments());
        }

    }

    class FilterTagAdapter extends ArrayAdapter<String> implements
            AutoFitHsView.OnItemChangeListener {

        protected OnTagSelectedListener listener;

        public FilterTagAdapter(Context context, int layoutId, int textId,
                List<String> filterValues) {
            super(context, layoutId, textId, filterValues);

            DisplayUtils.dpToPx(context, 1.5F);
            DisplayUtils.dpToPx(context, 3.0F);
        }

        /**
         * Removing first keeps a value from appearing twice, and re-adding moves it to the end:
         * [a, b] plus a gives [b, a].
         */
        @Override
        public void add(String object) {
            super.remove(object);
            super.add(object);
        }

        @Override
        public void remove(String object) {
            super.remove(object);
        }

        @Override
        public void onItemSelected(int index, View view) {

        }

        @Override
        public void onItemUnselected(int index, View view) {

        }

        /**
         * Each row's text gets a click listener holding its position and displayed text. The
         * divider is hidden on the last row so dividers sit only between tags: with three tags,
         * positions 0 and 1 show it.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            TextView tv = (TextView) v.findViewById(android.R.id.text1);
            final String text = tv.getText().toString();

            tv.setOnClickListener(new TagClickListener(position, text));

            TextView divider = (TextView) v.findViewById(R.id.divider);
            if (position == this.getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            return v;
        }

        class TagClickListener implements View.OnClickListener {
            int position;
            String value;

            public TagClickListener(int position, String value) {
                this.position = position;
                this.value = value;
            }

            @Override
            public void onClick(View v) {
                // A click does nothing while no listener is set.
                if (listener != null) {
                    listener.onTagSelected(this.position, this.value);
                }
            }

        }
    }
}
