/*
 * Edits the game list of one album: the album id and games arrive through the launching intent,
 * and the user can drag rows to reorder, tick rows, select all, delete, or confirm. checkedStates
 * is a list of flags kept index-aligned with games, and every reorder, delete and reset updates
 * both lists so each row's checkbox matches its game. Deleting first sends the unchecked ids
 * through EditAlbumProcess and removes rows locally only on success. Confirming sends the full
 * ordered id list only when something changed, and otherwise just closes. After a successful edit
 * the current list is posted on EventBus as an AlbumGameList.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshDragSortListView;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortController;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortListView;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.EditAlbumProcess;
import com.sina.sina973.returnmodel.AlbumGameModel;
import com.sina.sina973.returnmodel.GameDetailModel;

import app.model.AlbumGameList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 专题管理 编辑游戏fragment
 */
public class AlbumGameEditFragment extends BaseContentFragment implements View.OnClickListener {

    private PullToRefreshDragSortListView listView;
    private List<AlbumGameModel> games = new ArrayList<>();
    private AlbumGameAdapter adapter;
    private TextView selectAllView;
    private TextView confirmView;
    private FrameLayout emptyContainer;
    private StateLayout statusHelper;
    /**
     * Starts empty, but readIntentExtras overwrites it with the "albumId" extra, which
     * Intent.getStringExtra returns as null when the extra is absent.
     */
    private String albumId="";
    private TextView deleteText;
    private ViewGroup deleteContainer;
    /**
     * One checkbox flag per row. It must keep the same length and order as games, because the
     * adapter, the id getters and the delete step all index both lists with the same position.
     */
    private List<Boolean> checkedStates = new ArrayList<>();
    /**
     * Set by a drag reorder and by a delete. It decides whether confirm sends a request or only
     * closes the screen.
     */
    private boolean changed=false;


    /**
     * A drag starts only from views with the drag handle id, so taps on the checkbox do not pick
     * up the row. The controller is also given a light background color.
     */
    private DragSortController setupDragSort(PullToRefreshDragSortListView listView) {
        DragSortController controller = listView.getDragSortController();
        controller.setDragHandleId(R.id.ds_drag_handle);
        controller.setBackgroundColor(Color.parseColor("#eaf1f9"));
        return controller;
    }
    /**
     * Renders one row per game. The checkbox state is read from checkedStates by position rather
     * than kept in the view, because recycled row views would otherwise carry another row's tick.
     */
    class AlbumGameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (games == null) {
                return 0;
            }
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            GameDetailModel game = games.get(position);
            // Inflates a row and looks up its children only when no recycled view is offered.
            // Otherwise the cached ViewHolder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_album_edit_game_item, null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
                holder.iconView = (ImageView) view.findViewById(R.id.ds_drag_handle);
                holder.imageView = (ColorSimpleDraweeView) view.findViewById(R.id.icon);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.titleView.setText(game.getAbstitle());
            // Both branches set the state explicitly, since a recycled checkbox keeps whatever
            // state it last showed.
            if(checkedStates.get(position)){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

            if (!TextUtils.isEmpty(game.getAbsImage())) {
                holder.imageView.loadImageWithPlaceholder(game.getAbsImage(), holder.imageView, false);
            } else {
                String imageName = R.drawable.default_image + "";
                String uriString = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + imageName;
                holder.imageView.loadImageWithPlaceholder(uriString, holder.imageView, false);
            }

            // The listener is replaced on every bind so the captured position matches the row now
            // shown. It flips the flag and refreshes the delete button without notifying the
            // adapter, because the checkbox already shows its new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkedStates.get(position)){
                        checkedStates.set(position,false);
                    }else{
                        checkedStates.set(position,true);
                    }
                    updateDeleteButton();
                }
            });
            return view;
        }

        class ViewHolder {
            CheckBox checkBox;
            ImageView iconView;
            ColorSimpleDraweeView imageView;
            TextView titleView;
        }
    }

    /**
     * Moves the game and its flag together from `from` to `to`. For example, with from=0 and to=2,
     * [A,B,C] becomes [B,C] and then [B,C,A], and A's tick follows it. A drop in place changes
     * nothing and leaves changed untouched.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            AlbumGameModel fromItem = games.get(from);
            boolean checked=checkedStates.get(from);
            if (adapter != null && from != to) {
                games.remove(from);
                checkedStates.remove(from);
                games.add(to, fromItem);
                checkedStates.add(to, checked);
                adapter.notifyDataSetChanged();
                changed=true;
            }
        }
    };


    /**
     * Runs after the server accepted a delete. Checked games are collected first and removed
     * afterwards by object, since removing by index inside the first loop would shift the later
     * positions. The flags are then rebuilt as all false for the new size, and the empty view and
     * delete button are refreshed. The updated list is posted even if adapter is null.
     */
    private void deleteCheckedGames(){
        if(adapter!=null){
            List<AlbumGameModel> removes=new ArrayList<AlbumGameModel>();
            for(int i=0;i<checkedStates.size();i++){
                if(checkedStates.get(i)){
                    removes.add(games.get(i));
                }
            }
            // List.remove(Object) drops the first element equal to the model.
            for(AlbumGameModel removeModel:removes){
                games.remove(removeModel);
            }
            resetCheckedStates();
            updateEmptyState();
            changed=true;
        }
        AlbumGameList gameList=new AlbumGameList();
        gameList.replaceGames(games);
        EventBus.getDefault().post(gameList);
    }


    /**
     * Finishes the host activity, then applies the stay and bottom-to-top exit transition to that
     * finish.
     */
    private void finishWithAnimation(){
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.anim_stay, R.anim.anim_out_bottom_to_top);
    }

    /**
     * 刷新列表及空白视图状态
     */
    private void updateEmptyState() {
        // Needs adapter, statusHelper and the delete views to exist, so initViews calls this only
        // after all the init steps.
        adapter.notifyDataSetChanged();
        if (games == null || games.size() == 0) {
            statusHelper.setState(StateLayout.SHOW_EMPTY);
        } else {
            statusHelper.setState(StateLayout.HIDE_STATE);
        }
        updateDeleteButton();
    }

    /**
     * 获取选中的游戏id
     */
    private List<String> getCheckedAbsIds(){
        // Never returns null. An empty list means nothing is checked, which both
        // updateDeleteButton and the delete click test for.
        List<String> absIds=new ArrayList<>();
        for(int i=0;i<checkedStates.size();i++){
            if(checkedStates.get(i)){
                absIds.add(games.get(i).getAbsId());
            }
        }
        return absIds;
    }

    /**
     * 获取所有的game id，以逗号拼接
     */
    private String getAllAbsIdsJoined(){
        // Walks checkedStates.size() entries and relies on that matching games. Ids come out in
        // the current on-screen order, so confirm saves the dragged order.
        List<String> absIds=new ArrayList<>();
        for(int i=0;i<checkedStates.size();i++){
            absIds.add(games.get(i).getAbsId());
        }
        String string="";
        for(int i=0;i<absIds.size();i++){
            string+=","+absIds.get(i);
        }
        // Each id is prefixed with a comma and the leading comma is then cut. For example, ids a,
        // b, c build ",a,b,c" and then "a,b,c"; with no games the result stays "".
        string=string.length()>0?string.substring(1,string.length()):string;
        return string;
    }

    /**
     * 获取未选中的游戏id，以逗号拼接
     */
    private String getUncheckedAbsIds(){
        // Collects the games that will remain. The delete request passes this list in the same
        // argument position that confirm uses for the full list.
        List<String> absIds=new ArrayList<>();
        for(int i=0;i<checkedStates.size();i++){
            if(!checkedStates.get(i)){
                absIds.add(games.get(i).getAbsId());
            }
        }
        String string="";
        for(int i=0;i<absIds.size();i++){
            string+=","+absIds.get(i);
        }
        string=string.length()>0?string.substring(1,string.length()):string;
        return string;
    }

    /**
     * 加载底部bar及按钮
     */
    private void initBottomBar() {
        deleteText = (TextView) contentView.findViewById(R.id.text_delete);
        deleteContainer = (ViewGroup) contentView.findViewById(R.id.container_delete);
        deleteContainer.setOnClickListener(this);
    }

    /**
     * Rebuilds the flags as all false, one per game. If games is null, the old flags are left as
     * they are.
     */
    private void resetCheckedStates(){
        if(games!=null){
            checkedStates.clear();
            for(int i=0;i<games.size();i++){
                checkedStates.add(false);
            }
        }
    }

    /**
     * games is replaced by the serialized "albumGames" list and becomes null if that extra is
     * missing; getCount and resetCheckedStates both check for null.
     */
    private void readIntentExtras() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            albumId = intent.getStringExtra("albumId");
            games = (List<AlbumGameModel>) intent.getSerializableExtra("albumGames");
        }
    }

    /**
     * The drop listener performs the reorder, and the floating row is drawn at half opacity.
     */
    private void initListView() {
        listView = (PullToRefreshDragSortListView) contentView.findViewById(R.id.listview);
        adapter = new AlbumGameAdapter();
        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);
        listView.setFloatAlpha(0.5f);
        setupDragSort(listView);
    }

    /**
     * 加载空白视图
     */
    private void initEmptyView() {
        emptyContainer = (FrameLayout) contentView.findViewById(R.id.frame_empty);
        statusHelper = new StateLayout(getActivity());
        statusHelper.attachTo(emptyContainer, this);
        statusHelper.setIconRes(R.drawable.ic_no_content);
    }

    /**
     * 加载顶部按钮
     */
    private void initTopButtons() {
        selectAllView = (TextView) contentView.findViewById(R.id.text_check_all);
        confirmView = (TextView) contentView.findViewById(R.id.text_confirm);
        selectAllView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * The order matters: updateEmptyState uses the adapter, statusHelper and the delete views, so
     * it runs only after all the init steps.
     */
    private void initViews() {
        initTopButtons();
        initListView();
        initBottomBar();
        initEmptyView();
        updateEmptyState();
        updateDeleteButton();
    }

    /**
     * 更新删除button状态
     */
    private void updateDeleteButton(){
        // With nothing checked, the delete button turns grey and stops taking clicks. Otherwise it
        // is shown active and clickable.
        if (getCheckedAbsIds() == null || getCheckedAbsIds().size() == 0) {
            deleteText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cancle_deletetxt_background_gray));
            deleteText.setTextColor(Color.parseColor("#cccccc"));
            deleteContainer.setClickable(false);
        } else {
            deleteText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cancle_deletetxt_background));
            deleteText.setTextColor(Color.parseColor("#ffffff"));
            deleteContainer.setClickable(true);
        }
    }

    /**
     * Back is always consumed and closes the screen without saving, even when changed is true.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sets every flag to true and redraws the rows. This uses set, so checkedStates must
        // already hold one entry per game.
        if (id == R.id.text_check_all) {
            if(games!=null){
                for(int i=0;i<games.size();i++){
                    checkedStates.set(i,true);
                }
                updateEmptyState();
            }
        } else if (id == R.id.text_confirm) {
            // Only a reorder or delete makes a request here. The full ordered id string goes in
            // the same argument slot the delete request uses for the remaining ids.
            if(changed){
                String absIdString=getAllAbsIdsJoined();
                EditAlbumProcess.editAlbum(new EditAlbumProcess.EditAlbumListener() {
                    @Override
                    public void onSuccess() {
                        AlbumGameList gameList=new AlbumGameList();
                        gameList.replaceGames(games);
                        EventBus.getDefault().post(gameList);
                        finishWithAnimation();
                    }

                    @Override
                    public void onFailure(TaskModel taskModel) {
                        // On failure, a toast shows the server message when there is one, and the
                        // screen stays open.
                        if(taskModel!=null){
                            if(!TextUtils.isEmpty(taskModel.getMessage())){
                                CenterToast centerToast=new CenterToast(getContext());
                                centerToast.setMessage(taskModel.getMessage());
                                centerToast.show();
                            }
                        }
                    }
                },albumId,1,null,null,absIdString,null,null);
            }else{
                finishWithAnimation();
            }
        } else if (id == R.id.container_delete) {
            // Both selections are computed before the dialog opens and are captured as final, so
            // the request uses the ticks as they were when delete was tapped.
            final String uncheckedAbsIds=getUncheckedAbsIds();
            final List<String> checkedAbsIds=getCheckedAbsIds();
            // Nothing is checked, so there is nothing to delete.
            if (checkedAbsIds == null || checkedAbsIds.size() == 0) {
                return;
            } else {
                CustomAlertDialog.AlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
                alertDialogBuilder.setTitle("提示");
                alertDialogBuilder.setMessage("确定删除这些游戏吗？");
                alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are removed locally only in onSuccess. On failure the list and
                        // ticks stay unchanged.
                        EditAlbumProcess.editAlbum(new EditAlbumProcess.EditAlbumListener() {
                            @Override
                            public void onSuccess() {
                               deleteCheckedGames();
                            }
                            @Override
                            public void onFailure(TaskModel taskModel) {
                                if(taskModel!=null){
                                    if(!TextUtils.isEmpty(taskModel.getMessage())){
                                        CenterToast centerToast=new CenterToast(getContext());
                                        centerToast.setMessage(taskModel.getMessage());
                                        centerToast.show();
                                    }
                                }
                            }
                        },albumId,1,null,null,uncheckedAbsIds,null,null);
                        // The dialog closes as soon as the request is started, without waiting for
                        // its result.
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create().show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent data must be read before the flags are sized to it.
        readIntentExtras();
        resetCheckedStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when detachOldView returns true; otherwise the existing
        // contentView is kept. initViews runs in either case.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_album_edit_game, container, false);
        }
        initViews();
        return contentView;
    }
}
