/*
 * Lets the user pick games from a list fetched for their saved tags, shown in a three-column grid
 * with earlier picks already selected. The fetch starts in onCreate and fills the grid through
 * showGames. Selection changes arrive as TextValueHolder events on the main thread; each one
 * copies the adapter's selection into games and redraws the next button. EventBus registration
 * lasts from onCreateView to onDestroyView. Once four or more games are chosen, a click on next
 * stores them in the user info and posts CustomizeGameEvent.
 */
package com.sina.sina973.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.adapter.GameCustomizeAdapter;
import com.sina.sina973.bussiness.adapter.SpacingItemDecoration;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.DisplayUtils;

import app.usercustom.UserCustomManager;
import app.model.TextValueHolder;
import app.shared.core.data.model.CustomizeGameEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户自定义游戏页面
 */
public class CustomizeGameFragment extends BaseContentFragment {

    private StateLayout loadingView;

    @BindView(R.id.loading_layout)
    FrameLayout mainLayout;

    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    GameCustomizeAdapter adapter;

    /**
     * Currently selected games. After showGames it refers to the adapter's selected list, and the
     * next button reads this field when clicked.
     */
    private List<EvreFenGameDetailModel> games = new ArrayList<>();

    @BindView(R.id.layout_shadow)
    ShadowLayout layoutExchange;

    /**
     * %s receives the selected count, so 2 selected gives 至少选择4个游戏 已选2个.
     */
    private String selectedCountFormat = "至少选择4个游戏 已选%s个";

    /**
     * An empty or null list shows retry instead of the grid. Otherwise it sets a new adapter and a
     * three-column grid with 0 dp and 7 dp spacing, marks the games from getGames2 as selected,
     * and updates the button for that selection.
     */
    private void showGames(List<EvreFenGameDetailModel> fragmentList) {
        if (fragmentList == null || fragmentList.size() == 0) {
            loadingView.setState(StateLayout.SHOW_RETRY);
            return;
        }
        adapter = new GameCustomizeAdapter(fragmentList);
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 3);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(DisplayUtils.dpToPx(getHostActivity(), 0.0F),DisplayUtils.dpToPx(getHostActivity(),7.0F), 3);
        recycler.setLayoutManager(manager);
        recycler.addItemDecoration(spacingItemDecoration);
        adapter.setSelectedItems(UserCustomManager.getInstance().getGames2());
        // games keeps its earlier value when the adapter reports no selection.
        if(adapter.getSelectedItems() != null){
            games = adapter.getSelectedItems();
        }
        recycler.setAdapter(adapter);
        updateNextButton();
    }

    private void initLoadingView(View contentView) {
        loadingView = new StateLayout(getHostActivity());
        // A click on the failure layout fetches the game list again and shows loading.
        loadingView.attachTo(mainLayout, view -> {
            // 点击刷新页面
            if (view.getId() == R.id.load_fail_layout) {
                loadTags();
                showLoading();
            }
        });
        showLoading();
    }

    private void initViews() {
        // A reused view keeps its loading view; the only fetch starts in onCreate.
        if (loadingView == null) {
            initLoadingView(contentView);
        }
    }

    private void loadTags() {
        UserCustomManager.getInstance().fetchSelectableGames(UserCustomManager.getInstance().getUserInfo().getTags(), (tags) -> {
            // The callback returns early once the fragment is no longer active, so a late answer
            // does not touch the views.
            if (!isActive()) {
                return;
            }
            loadingView.setState(StateLayout.HIDE_STATE);
            showGames(tags);
        });
    }

    private void showLoading() {
        loadingView.setState(StateLayout.SHOW_LOADING);
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the existing contentView is reused, and initViews
        // then skips creating a second loading view.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_customize_game, container, false);
        }
        unbinder = ButterKnife.bind(this, contentView);
        initViews();
        // This pairs with the unregister in onDestroyView, so onChoose receives events only while
        // a view exists.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The threshold is 4. With 3 selected, the text reads "已选3个" and the button is not clickable.
     * With 4 or more, it reads "进入首页" and a click stores the selection and posts
     * CustomizeGameEvent. Returns true only in that case.
     */
    public boolean updateNextButton() {
        // A null games list counts as 0 selected.
        if(games == null){
            next.setText(String.format(selectedCountFormat, "0"));
        } else if(games.size() >= 4){
            next.setText("进入首页");
        } else {
            next.setText(String.format(selectedCountFormat, "" + games.size()));
        }

        if (games == null) {
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#00ffffff"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_round_backgrounge_corner_press_style_9_71_145));
            next.setClickable(false);
            return false;
        }

        if (games.size() < 4) {
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#00ffffff"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_round_backgrounge_corner_press_style_9_71_145));
            next.setClickable(false);
            return false;
        }

        layoutExchange.post(new Runnable() {
            @Override
            public void run() {
                layoutExchange.setShadowColor(Color.parseColor("#3fFF6191"));
            }
        });
        next.setBackground(getResources().getDrawable(R.drawable.shape_button_background_72_145));
        // setOnClickListener also makes the button clickable again after an earlier
        // setClickable(false). The listener reads the games field at click time, so it stores the
        // selection current at that moment.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCustomManager.getInstance().getUserInfo().setGames(games);
                EventBus.getDefault().post(new CustomizeGameEvent());
            }
        });

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChoose(TextValueHolder event) {
        // Only events whose text matches choose_type_game, ignoring case, are handled, and only
        // once the adapter exists.
        if ("choose_type_game".equalsIgnoreCase(event.getText())) {
            if (adapter != null) {
                this.games = adapter.getSelectedItems();
                updateNextButton();
            }
        }
        if (games == null) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTags();
    }
}
