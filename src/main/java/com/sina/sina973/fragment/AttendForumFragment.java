/*
 * Shows the boards a user follows as a grid, and lets each cell switch its follow state.
 * startAttendForum passes the list to MyAttendForumActivity under the "data" extra. onCreate
 * copies that list into boards and marks every entry as followed, and onCreateView builds the
 * grid, whose adapter holds the same HotTypeDetail objects. Tapping a cell's followed or
 * unfollowed shadow calls RequestBoard.attendBoard, and only a "200" result flips the entry's
 * flag, redraws the grid, posts BoardAttendChangedEvent and shows a toast. An unfollowed board
 * stays in the grid with the other shadow showing.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.MyAttendForumActivity;
import com.sina.sina973.bussiness.forum.board.RequestBoard;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.custom.view.shadow.ShadowRectangle;
import com.sina.sina973.returnmodel.HotTypeDetail;

import app.game.common.event.model.BoardAttendChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fragment body for the followed-boards screen; the unchecked suppression covers the cast of the
 * serializable "data" extra in onCreate.
 */
@SuppressWarnings("unchecked")
public class AttendForumFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageView backButton;
    private GridView gridView;
    private AttendBoardAdapter adapter;
    /**
     * Filled once in onCreate and not changed afterwards, so its size decides the empty state only
     * at the moment the views are built.
     */
    private ArrayList<HotTypeDetail> boards = new ArrayList<>();

    /**
     * Finishes the host activity and replaces its exit transition with the two given animations;
     * the back button uses it.
     */
    private void closeWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.server_time_enter_anim, R.anim.server_time_exit_anim);
    }

    /**
     * Stores the list as a serializable extra under "data", the key onCreate reads back, so
     * callers must use this launcher or the same key.
     */
    public static void startAttendForum(Activity context, ArrayList<HotTypeDetail> datas) {
        Intent intent = new Intent(context, MyAttendForumActivity.class);
        intent.putExtra("data", datas);
        context.startActivity(intent);
    }

    private ViewGroup statusContainer;
    private StateLayout statusView;

    private void initStatusView(View rootView) {
        statusContainer = (ViewGroup) rootView.findViewById(R.id.comment_container);
        statusView = new StateLayout(getHostActivity());
        statusView.attachTo(statusContainer, this);
        statusView.setMessageRes(R.string.no_my_attend_txt);
        statusView.setIconRes(R.drawable.no_my_attend_icon);
        // Chosen once per view build: with zero boards the empty message and icon set above are
        // shown; otherwise the state overlay is hidden.
        if (boards.size() == 0) statusView.setState(StateLayout.SHOW_EMPTY);
        else statusView.setState(StateLayout.HIDE_STATE);
    }


    private void initViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        gridView = (GridView) rootView.findViewById(R.id.attend_forum_grid);
        adapter = new AttendBoardAdapter();
        // setItems copies the references into the adapter's own list, so both lists share the same
        // HotTypeDetail objects and a flag changed from a cell is also seen through boards.
        adapter.setItems(boards);
        gridView.setAdapter(adapter);
        initStatusView(rootView);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                closeWithAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getHostActivity().getIntent();
        // Requires the "data" extra to hold a collection of HotTypeDetail; if the extra is
        // missing, addAll receives null and throws NullPointerException.
        boards.addAll((Collection<HotTypeDetail>) intent.getSerializableExtra("data"));
        // Every board passed in counts as followed here, so each cell starts with the followed
        // shadow visible.
        for (int i = 0; i < boards.size(); i++) {
            boards.get(i).setAttend(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView returns false, the earlier contentView is reused unchanged and
        // initViews is skipped, so the listeners and the adapter are not set up twice.
        if (!detachOldView()) {
            return contentView;
        } else {
            contentView = inflater.inflate(R.layout.layout_attend_forum_fragment,
                    container, false);
        }
        initViews(contentView);
        return contentView;
    }

    static class BoardViewHolder {
        ColorSimpleDraweeView boardImage;
        TextView nameView;
        TextView countView;
        ShadowRectangle attendedShadow;
        ShadowRectangle unattendedShadow;
    }


    class AttendBoardAdapter extends BaseAdapter {
        private List<HotTypeDetail> items = new ArrayList<>();

        public void setItems(List<HotTypeDetail> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BoardViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getHostActivity(), R.layout.attend_board_cell_layout, null);
                holder = new BoardViewHolder();
                holder.boardImage = (ColorSimpleDraweeView) view.findViewById(R.id.board_pic);
                holder.nameView = (TextView) view.findViewById(R.id.board_name);
                holder.countView = (TextView) view.findViewById(R.id.board_subject_num);
                holder.attendedShadow = (ShadowRectangle) view.findViewById(R.id.attended_shadow);
                holder.unattendedShadow = (ShadowRectangle) view.findViewById(R.id.unattended_shadow);
                view.setTag(holder);
            } else {
                holder = (BoardViewHolder) view.getTag();
            }
            // This final detail is captured by the three click listeners below; they are set again
            // on every getView call, so a recycled cell acts on its current row.
            final HotTypeDetail detail = items.get(i);
            if (detail != null) {
                if (detail.getAbsImage() != null)
                    holder.boardImage.loadImageWithPlaceholder(detail.getAbsImage(), holder.boardImage, false);
                holder.nameView.setText(detail.getAbstitle() + "\n");
                // For any non-null entry, detail.getStat() must also be non-null.
                holder.countView.setText("主题数: " + detail.getStat().getTopic_count());
                if (detail.isAttend()) {
                    holder.unattendedShadow.setVisibility(View.GONE);
                    holder.attendedShadow.setVisibility(View.VISIBLE);
                } else {
                    holder.unattendedShadow.setVisibility(View.VISIBLE);
                    holder.attendedShadow.setVisibility(View.GONE);
                }
            }
            holder.unattendedShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument 1 asks to follow; the followed shadow below sends 0 to
                    // unfollow.
                    RequestBoard.attendBoard(detail.getAbsId(), 1, new ResponseCallback() {
                        @Override
                        public void onTaskComplete(TaskModel taskModel) {
                            // Any other result leaves the flag and the grid unchanged and shows no
                            // toast.
                            if (taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                                detail.setAttend(true);
                                // The redraw swaps which shadow this cell shows; the board itself
                                // stays in the list.
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new BoardAttendChangedEvent());
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("关注成功");
                                toast.show();
                            }
                        }
                    });
                }
            });
            holder.attendedShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestBoard.attendBoard(detail.getAbsId(), 0, new ResponseCallback() {
                        @Override
                        public void onTaskComplete(TaskModel taskModel) {
                            if (taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                                detail.setAttend(false);
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new BoardAttendChangedEvent());
                                CenterToast toast = new CenterToast(getHostActivity());
                                toast.setMessage("已取消关注");
                                toast.show();
                            }
                        }
                    });
                }
            });
            // A tap anywhere else on the cell opens this board's topic list by its id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoardTopicListFragment.launch(getHostActivity(), detail.getAbsId());
                }
            });
            return view;
        }


    }
}
