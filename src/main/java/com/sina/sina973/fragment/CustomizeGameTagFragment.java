/*
 * Lets the user pick game tags from a three-column grid and enables a next button once at least
 * four are picked. Creating the view binds the widgets, attaches a StateLayout in loading state
 * and starts fetchSelectableTags. The fetch callback hides the state layout and hands the list to
 * showTags, which either shows retry for an empty list or builds an adapter preselected from the
 * user's saved tags. Selection changes arrive as TextValueHolder events on the main thread; they
 * copy the adapter's selection into tags and refresh the button. Clicking the ready button stores
 * tags in the manager's user info and posts CustomizeGameTagEvent.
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
import com.sina.sina973.bussiness.adapter.GameTagCustomizeAdapter;
import com.sina.sina973.bussiness.adapter.SpacingItemDecoration;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.utils.DisplayUtils;

import app.usercustom.UserCustomManager;
import app.model.TextValueHolder;
import app.shared.core.data.model.CustomizeGameTagEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 选择标签的fragment
 */
public class CustomizeGameTagFragment extends BaseFragment2 {

    @BindView(R.id.next)
    TextView next;
    Unbinder unbinder;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private List<GameTag> tags = new ArrayList<>();
    /**
     * Button text used while fewer than four tags are picked; %s takes the count, so two picks
     * read "至少选择4个标签 已选2个".
     */
    private String selectedHint = "至少选择4个标签 " + "已选%s个";
    @BindView(R.id.layout_exchange)
    ShadowLayout layoutExchange;

    GameTagCustomizeAdapter adapter;
    @BindView(R.id.main_layout)
    FrameLayout mainLayout;
    private StateLayout statusLayout;

    private void showTags(List<GameTag> data) {
        // A null or empty list, including one that arrives after a retry, leaves the retry view up
        // and builds no adapter.
        if (data == null || data.size() == 0) {
            // 1: error state
            statusLayout.setState(StateLayout.SHOW_RETRY);
            return;
        }
        adapter = new GameTagCustomizeAdapter(data);
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 3);
        // The span count 3 given to the decoration matches the grid's three columns; both spacings
        // are written in dp and converted to pixels for this screen.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(DisplayUtils.dpToPx(getHostActivity(), 7.0F), DisplayUtils.dpToPx(getHostActivity(), 14.0F), 3);
        recycler.setLayoutManager(manager);
        // showTags runs again after each retry, and item decorations accumulate, so without this
        // check every retry would add another spacing.
        if (recycler.getItemDecorationCount() == 0) {
            recycler.addItemDecoration(spacingItemDecoration);
        }
        // Saved tags are marked before the adapter is attached, so the button text counts them
        // straight away; if the adapter returns no list, tags keeps its previous value.
        adapter.setSelectedTags(UserCustomManager.getInstance().getTags2());
        if (adapter.getSelectedTags() != null) {
            tags = adapter.getSelectedTags();
        }
        recycler.setAdapter(adapter);
        updateNextButton();
    }

    private void initStatusLayout(View mainView) {
        statusLayout = new StateLayout(
                getHostActivity());
        statusLayout.attachTo(mainLayout, v -> {
            if (v.getId() == R.id.action_retry) {
                loadTags();
                showLoadingState();
            }
        });
        showLoadingState();
        loadTags();
    }

    private void initViews() {
        initStatusLayout(contentView);
    }


    private void loadTags() {
        UserCustomManager.getInstance().fetchSelectableTags(data -> {
            // The fetch completes later; once isActive() is false the result is dropped so no
            // unbound view is touched.
            if (!isActive()) {
                return;
            }
            // 2: content state
            statusLayout.setState(StateLayout.HIDE_STATE);
            showTags(data);
        });
    }

    private void showLoadingState() {
        // 0: loading state
        statusLayout.setState(StateLayout.SHOW_LOADING);
    }

    /**
     * Sets the button text, shadow and background from the size of tags and returns whether four
     * or more are picked. With three tags the text is the hint with 3 and the button is
     * unclickable; with four it reads 下一步 and gets the click handler.
     */
    public boolean updateNextButton() {
        if (tags == null) {
            next.setText(String.format(selectedHint, "0"));
        } else if (tags.size() >= 4) {
            next.setText("下一步");
        } else {
            next.setText(String.format(selectedHint, tags.size() + ""));
        }
        if (tags == null) {
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#00ffffff"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_card_second_camera_off));
            next.setClickable(false);
            return false;
        } else if (tags.size() < 4) {
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#00ffffff"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_card_second_camera_off));
            next.setClickable(false);
            return false;
        } else {
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#3fFF6191"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_card_second_ok));
            // setOnClickListener also makes the view clickable again, undoing setClickable(false)
            // from an earlier call with fewer tags; the listener is replaced on every call with
            // four or more.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCustomManager.getInstance().getUserInfo().setTags(tags);
                    EventBus.getDefault().post(new CustomizeGameTagEvent());
                }
            });
            return true;
        }
    }

    /**
     * Only events whose text equals choose_type_game_tag, ignoring case, are handled; before the
     * tags have loaded adapter is null and the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChoose(TextValueHolder holder) {
        if ("choose_type_game_tag".equalsIgnoreCase(holder.getText())) {
            if (adapter != null) {
                tags = adapter.getSelectedTags();
                updateNextButton();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts each time the view is created, so a recreated view gets its own fetch.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout is inflated only when detachOldView() returns true; otherwise the contentView
        // already held is bound again.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_customize_tag, container, false);
        }
        unbinder = ButterKnife.bind(this, contentView);
        initViews();
        // Registration happens once per created view and is paired with unregister in
        // onDestroyView; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


}
