/*
 * Shows a grid of forum blocks and lets the user pick one to post a new topic in. The host fills
 * the list with setBlocks; the adapter reads that list directly, builds one card per block, and
 * shows the empty state when the list has nothing in it. Tapping a block that forbids posting
 * shows a centered toast and goes no further. Otherwise the block is wrapped in a HotTypeHolder,
 * posted on the default EventBus, and PostTopicActivity is brought to the front with CLEAR_TOP and
 * SINGLE_TOP, so an existing instance is reused rather than stacked.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sina.sina973.R;
import com.sina.sina973.activity.PostTopicActivity;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.HotTypeDetail;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.ReflectUtils;

import app.model.HotTypeHolder;

import java.util.ArrayList;
import java.util.List;

public class ForumBlockFragment extends BaseContentFragment implements View.OnClickListener {
    private ViewGroup emptyContainer;
    protected StateLayout emptyView;
    private BlockAdapter adapter;
    PullToRefreshGridView refreshGrid;
    GridView gridView;

    /**
     * Shared backing list that the adapter reads directly. setBlocks replaces its contents in
     * place rather than swapping the reference.
     */
    List<HotTypeDetail> blocks = new ArrayList<HotTypeDetail>();

    /**
     * Builds the placeholder shown when there are no blocks. It starts hidden and is switched to
     * SHOW_EMPTY only by the adapter's getCount.
     */
    private void initEmptyView() {
        emptyContainer = (ViewGroup) contentView.findViewById(R.id.block_empty_container);
        emptyView = new StateLayout(getHostActivity());
        emptyView.attachTo(emptyContainer, this);
        emptyView.setState(StateLayout.HIDE_STATE);
        emptyView.setMessage("暂无关注版块");
        emptyView.setIconRes(R.drawable.forum_empty_smiling);
    }

    private void initViews() {

        // Must run before the adapter is attached, because getCount dereferences emptyView and
        // setAdapter may query the count straight away.
        initEmptyView();

        refreshGrid = (PullToRefreshGridView) contentView.findViewById(R.id.forum_block_grid);
        // Both callbacks are empty, so a pull on this grid starts no reload of its own.
        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        gridView = refreshGrid.getRefreshableView();
        adapter = new BlockAdapter();
        gridView.setAdapter(adapter);

    }

    /**
     * Caches the child views of one recycled card, so getView does not repeat findViewById for
     * every row.
     */
    class BlockViewHolder {
        ColorSimpleDraweeView imageView;
        TextView titleView;
        TextView statView;

        RelativeLayout checkedView;
    }

    class BlockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Besides returning the size, this switches the placeholder to SHOW_EMPTY whenever the
            // list is null or empty. Nothing here sets it back to hidden once blocks arrive.
            if (blocks == null || blocks.size() == 0) {
                emptyView.setState(StateLayout.SHOW_EMPTY);
            }
            return blocks == null ? 0 : blocks.size();
        }

        @Override
        public Object getItem(int position) {
            return blocks == null ? null : blocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reads straight from the fragment's list. The position is always below the size that
            // getCount just returned.
            final HotTypeDetail block = blocks.get(position);
            BlockViewHolder holder;
            // The card is inflated only when the grid has no view to recycle. Recycled cards get
            // their holder back from the tag.
            if (v == null) {
                holder = new BlockViewHolder();
                v = LayoutInflater.from(getHostActivity())
                        .inflate(R.layout.list_item_forum_block_selector, null);

                holder.titleView = (TextView) v.findViewById(R.id.title);
                holder.statView = (TextView) v.findViewById(R.id.topic_count);
                holder.imageView = (ColorSimpleDraweeView) v.findViewById(R.id.image);
                holder.checkedView = (RelativeLayout) v.findViewById(R.id.check_status);
                v.setTag(holder);
            } else {
                holder = (BlockViewHolder) v.getTag();
            }
            holder.titleView.setText(block.getAbstitle() + "\n");
            // If ReflectUtils reports the getStat() chain as broken for this block, the topic
            // count falls back to 0. This avoids calling getTopic_count on a missing stat.
            if (!ReflectUtils.chainBroken(block, "getStat()")) {
                holder.statView.setText("主题数：" + FormatUtils.formatInt(block.getStat().getTopic_count()));
            } else {
                holder.statView.setText("主题数：0");
            }


            // Visibility is set in both branches because recycled cards may still carry the
            // checked state of a previous block.
            if (block.isChoosed()) {
                holder.checkedView.setVisibility(View.VISIBLE);
            } else {

                holder.checkedView.setVisibility(View.GONE);

            }


            if(!TextUtils.isEmpty(block.getAbsImage())){
                holder.imageView.loadImageWithPlaceholder(block.getAbsImage(),holder.imageView,false);
            } else {
                // Clearing the image with a null Uri stops a recycled card from showing the
                // previous block's picture.
                holder.imageView.setImageURI((android.net.Uri) null);
            }
            // A new listener is attached on every bind so that it captures the block currently
            // shown in this card, not the one it first showed when inflated.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (block.isForbidPost()) {
                        CenterToast toast = new CenterToast(RunningEnvironment.getInstance().getApplicationContext());
                        // A block-specific message takes priority. Only when that message is null
                        // is the generic forbidden-posting text used.
                        if (block.getForbidPostMsg() != null) {
                            toast.setMessage(block.getForbidPostMsg());
                        } else {
                            toast.setMessage("对不起，该版块禁止发言");
                        }
                        toast.show();
                        return;
                    }

                    // The chosen block is published on the EventBus before the activity starts, so
                    // the post screen can receive it. The activity gets no intent extras, so the
                    // event is the only thing that carries the choice.
                    HotTypeHolder holder = new HotTypeHolder();
                    holder.setTypeDetail(block);
                    org.greenrobot.eventbus.EventBus.getDefault().post(holder);
                    Intent intent = new Intent(getHostActivity(), PostTopicActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getHostActivity().startActivity(intent);
                }
            });

            return v;
        }

    }

    /**
     * Copies the given blocks into the existing list and returns this so calls can be chained.
     * Passing null makes addAll throw. notifyDataSetChanged is not called here.
     */
    public ForumBlockFragment setBlocks(List<HotTypeDetail> blocks) {
        if (this.blocks == null) {
            this.blocks = new ArrayList<HotTypeDetail>();
        }

        this.blocks.clear();
        this.blocks.addAll(blocks);

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout is inflated only when detachOldView returns true. initViews still runs on
        // every call, so a reused view gets fresh listeners and a fresh adapter.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_forum_block, container, false);

        }
        initViews();
        return contentView;
    }

    @Override
    public void onClick(View v) {
    }

}
