/*
 * Feeds an ExpandableListView from a list of group models, where group 0 is the album (an
 * AlbumDetailModel whose media items become rows) and group 1 holds comment rows in a
 * CommentGroupModel; a DefaultAlbumModel in any slot is drawn as a single placeholder row.
 * getChildType decides each row's layout, and getChildView inflates or reuses a view holder for
 * that type and binds the model into it. Likes go out through FollowManager.followUser with a
 * ZanResultCallback, which marks matching comments in group 1 and refreshes the list. Callers must
 * call setModels before the list asks for groups, and setLayoutId before video media rows are
 * bound.
 */
package com.sina.sina973.bussiness.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.UserCommentDetailActivity;
import com.sina.sina973.custom.view.album.AlbumGameView;
import com.sina.sina973.custom.view.album.AlbumImageView;
import com.sina.sina973.custom.view.album.AlbumTextView;
import com.sina.sina973.custom.view.album.AlbumVideoView;
import com.sina.sina973.custom.view.album.GameDetailCallback;
import com.sina.sina973.custom.view.album.ItemState;
import com.sina.sina973.custom.view.album.ViewState;
import com.sina.sina973.fragment.AlbumDetailFragment;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.returnmodel.AlbumDetailModel;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.CommentGroupModel;
import com.sina.sina973.returnmodel.DefaultAlbumModel;
import com.sina.sina973.utils.DateUtils;

import app.model.ContainerBinder;

import java.util.List;

/**
 * The type parameter only types the models list; each method casts group entries to the concrete
 * model it expects for that position.
 */
public class AlbumCommentAdapter<T extends BaseModel> extends BaseExpandableListAdapter {

    /**
     * Group list in display order: index 0 is the album (or a placeholder), index 1 the comments;
     * null means zero groups.
     */
    private List<T> models;
    private boolean selectMode = false;
    private Activity activity;
    /**
     * Fragment that opens the share dialog when the footer under the last album item is tapped.
     */
    private AlbumDetailFragment callback;
    /**
     * Loaded once and shared by every row's like icon.
     */
    private Animation zanAnimation;
    /**
     * Passed unchanged to the comment detail screen as the "commentType" extra.
     */
    private String commentType;

    /**
     * The animation resource is loaded here, so the activity must be usable for resource access
     * when the adapter is built.
     */
    public AlbumCommentAdapter(Activity activity, String commentType,AlbumDetailFragment callback) {
        this.activity = activity;
        this.commentType = commentType;
        zanAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_zan);
        this.callback = callback;
    }

    /**
     * Optional select listener given to each media row's game view after binding; null leaves the
     * game view's listener unset.
     */
    GameDetailCallback videoListener;
    /**
     * View id looked up inside each video view to find the layout its detach listener may remove;
     * read only when a video item is bound.
     */
    private int layoutId;

    /**
     * Shows exactly one of the four media views for the state, sets that view's own view state and
     * gives it a click listener; an unmatched state leaves the holder's visibility as it was.
     */
    private void bindViewState(ItemState state, final AlbumItemViewHolder holder) {
        if (state == ItemState.VIEW_TXT) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.textView.setViewState(ViewState.VIEW_TEXT_VIEW);
            // An empty listener still makes the text view clickable, so taps on it stay with it
            // instead of reaching the row.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (state == ItemState.VIEW_IMG) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.imageView.setViewState(ViewState.VIEW_IMG_VIEW);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.imageView.onRelease();
                }
            });
        } else if (state == ItemState.VIEW_GAME) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.gameView.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);
            holder.gameView.setState(ViewState.VIEW_GAME_VIEW);
            holder.gameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.gameView.onRelease();
                }
            });
        } else if (state == ItemState.VIEW_VIDEO) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setViewState(ViewState.VIEW_VIDEO_VIEW);
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.videoView.onRelease();
                }
            });
        }
    }

    /**
     * Inserts into the comment group's list at index i, so i must lie between 0 and the list size;
     * it does nothing when there are fewer than two groups and does not refresh the list by
     * itself.
     */
    public void addComment(int i, CommenItemtModel model) {
        if(models!=null&& models.size()>1) {
            ((CommentGroupModel)models.get(1)).getList().add(i, model);
        }
    }

    @Override
    public int getChildTypeCount() {
        // Four child layouts: 0 text comment, 1 article comment, 2 album media item, 3
        // placeholder; every value from getChildType must stay below this count for view reuse to
        // work.
        return 4;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Placeholder groups have no backing child object even though getChildrenCount reports one
        // row for them.
        if(models.get(groupPosition) instanceof DefaultAlbumModel){
            return null;
        }
        if(groupPosition==0){
            AlbumDetailModel model = (AlbumDetailModel) models.get(groupPosition);
            if (model!=null&&model.getMedias()!=null)
                return model.getMedias().get(childPosition);
        }else{
            CommentGroupModel model = (CommentGroupModel) models.get(groupPosition);
        if (model!=null&&model.getList()!=null)
            return model.getList().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions and hasStableIds returns false, so the list does not track rows
        // across data changes.
        return childPosition;
    }

    // 3: empty placeholder, 2: album media item, otherwise the comment's own type (0 text, 1 article)
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if(models.get(groupPosition) instanceof DefaultAlbumModel){
            return 3;
        }
        if(groupPosition==0)
            return 2;
        // Assumes every group after the first is a CommentGroupModel with a non-null list; a
        // comment type outside 0 and 1 yields a row getChildView leaves unbound.
        return ((CommentGroupModel)models.get(groupPosition)).getList().get(childPosition).getType();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Because the list only hands back a convertView inflated for the same child type, a
        // holder taken from its tag always matches the layout chosen below.
        int type = getChildType(groupPosition,childPosition);
        CommentViewHolder holder = null;
        if (type == 0 ||type == 1) {
            final CommenItemtModel comment = ((CommentGroupModel)models.get(groupPosition)).getList().get(childPosition);
            // The previous comment decides whether this row starts a new section header.
            final CommenItemtModel previousComment =  childPosition > 0 ? ((CommentGroupModel)models.get(groupPosition)).getList().get(childPosition -1) : null;
            if (type == 0) {
                // Type 0 rows fill only the text-comment fields; the article-only fields stay null
                // and are touched only when the comment's type is 1.
                if (convertView == null) {
                    holder = new CommentViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_text_comment, null);
                    holder.divider = convertView.findViewById(R.id.pinnedSectionHeaderLayout);
                    holder.titleText = (TextView) convertView.findViewById(R.id.pinnedSectionHeaderText);
                    holder.contentText = (TextView) convertView.findViewById(R.id.comment_content);
                    holder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.comment_avatar);
                    holder.zanCountText = (TextView) convertView.findViewById(R.id.comment_zan_count);
                    holder.zanIcon = (ImageView) convertView.findViewById(R.id.comment_zan_image);
                    holder.zanButton = convertView.findViewById(R.id.comment_zan);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }
            } else if (type == 1) {
                if (convertView == null) {
                    holder = new CommentViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_article_comment, null);
                    holder.divider = convertView.findViewById(R.id.pinnedSectionHeaderLayout);
                    holder.titleText = (TextView) convertView.findViewById(R.id.pinnedSectionHeaderText);
                    holder.contentText = (TextView) convertView.findViewById(R.id.comment_content);
                    holder.subtitleText = (TextView) convertView.findViewById(R.id.comment_subtitle);
                    holder.timeText = (TextView) convertView.findViewById(R.id.comment_time);
                    holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.comment_cover);
                    holder.zanCountText = (TextView) convertView.findViewById(R.id.comment_zan_count);
                    holder.zanIcon = (ImageView) convertView.findViewById(R.id.comment_zan_image);
                    holder.zanButton = convertView.findViewById(R.id.comment_zan);
                    holder.replyCountText = (TextView) convertView.findViewById(R.id.comment_reply_count);
                    holder.groupHeader = convertView.findViewById(R.id.layout_group_title);
                    holder.footer = convertView.findViewById(R.id.divider);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }
            }
            // A null comment leaves the reused view showing whatever it was last bound to.
            if (comment!=null) {
                // No-data rows are markers with no content: row clicks are removed, and for
                // article rows only the section header is shown with the footer divider hidden.
                if (comment.isNoData()) {
                    convertView.setOnClickListener(null);
                    if (comment.getType()==1){
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.titleText.setVisibility(View.VISIBLE);
                        holder.titleText.setText(comment.getPinnedSectionName());
                        holder.groupHeader.setVisibility(View.VISIBLE);
                        holder.footer.setVisibility(View.GONE);
                    }
                } else {
                    // Real article rows hide the empty-state header and show the divider beneath
                    // them, undoing what a reused no-data view may have set.
                    if (comment.getType()==1){
                        holder.groupHeader.setVisibility(View.GONE);
                        holder.footer.setVisibility(View.VISIBLE);
                    }
                    // A header is shown only where the type changes; for types [0, 0, 1] the
                    // header appears on rows 0 and 2 and is hidden on row 1.
                    if (previousComment != null && previousComment.getType() == comment.getType()) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.titleText.setVisibility(View.VISIBLE);
                        holder.titleText.setText(comment.getPinnedSectionName());

                    }

                    // The count is shown as plain text; it is styled further down depending on
                    // whether the comment is already liked.
                    holder.zanCountText.setText(comment.getAgreeCount() + "");
                    comment.getEmoj();
                    switch (comment.getType()) {
                        case 0:
                            holder.contentText.setText(comment.getAbstitle());
                            break;

                        case 1:
                            if (comment.getAnchor() != null && comment.getAnchor().getAbsImage() != null)
                                holder.coverImage.setImageURI(Uri.parse(comment.getAnchor().getAbsImage()));
                            if (comment.getAnchor() != null && comment.getAnchor().getAbstitle() != null)
                                holder.subtitleText.setText(comment.getAnchor().getAbstitle());
                            // The update time is shown relative to now through DateUtils.
                            holder.timeText.setText(DateUtils.formatRelativeTimeString(comment.getUpdateTime()));
                            // Shows the reply count followed by a fixed Chinese suffix and an
                            // arrow, for example 5 gives "5条回复 >".
                            holder.replyCountText.setText(comment.getReplyCount() + "条回复 >");
                            String content = comment.getAbstitle();
                            holder.contentText.setText(content);
                            break;
                    }

                    // Each holder owns one listener that is re-pointed at the current comment
                    // every bind, so a reused view never acts on an old comment.
                    holder.clickListener.bind(holder, comment);
                    convertView.setOnClickListener(holder.clickListener);
                }
                // The holder is stored on the button so the click handler can find this row's icon
                // to animate.
                holder.zanButton.setTag(holder);
                holder.zanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Placeholder comments keep a listener but ignore taps.
                        if (comment.isNoData())
                            return;
                        CommentViewHolder vh = (CommentViewHolder) v.getTag();
                        // The icon animates as soon as it is tapped, before the request result is
                        // known; only a successful result changes the count and icon.
                        vh.zanIcon.startAnimation(zanAnimation);
                        FollowManager.followUser(comment.getAbsId(), "comment", "1", new ZanResultCallback(comment));
                    }
                });
                // A liked comment gets dark text, the done icon and a disabled like button; text
                // rows are disabled entirely, while article rows stay enabled so they can still
                // open their detail screen.
                if (comment.isHasZan()) {
                    holder.zanCountText.setTextColor(activity.getResources().getColor(R.color.txt_black));
                    holder.zanIcon.setImageResource(R.drawable.bg_zan_done);
                    holder.zanButton.setEnabled(false);
                    if (comment.getType() == 0)
                        convertView.setEnabled(false);
                    else if (comment.getType() == 1)
                        convertView.setEnabled(true);
                } else {
                    holder.zanCountText.setTextColor(activity.getResources().getColor(R.color.def_txt_grey));
                    holder.zanIcon.setImageResource(R.drawable.bg_zan_not_done);
                    holder.zanButton.setEnabled(true);
                    convertView.setEnabled(true);
                }
            }
        } else if (type == 2) {
            // Media rows read group 0 directly, so that group must be an AlbumDetailModel with a
            // non-null media list.
            AlbumItemModel model = ((AlbumDetailModel) models.get(groupPosition)).getMedias().get(childPosition);
            AlbumItemViewHolder itemHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.thredtemplateview, null);
                itemHolder = new AlbumItemViewHolder();
                itemHolder.textView = (AlbumTextView) convertView.findViewById(R.id.albumTextView);
                itemHolder.gameView = (AlbumGameView) convertView.findViewById(R.id.albumGameView);
                itemHolder.imageView = (AlbumImageView) convertView.findViewById(R.id.albumImageView);
                itemHolder.videoView = (AlbumVideoView) convertView.findViewById(R.id.thried_video);
                itemHolder.container = (ViewGroup) convertView.findViewById(R.id.last_track);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (AlbumItemViewHolder) convertView.getTag();
            }
            // Any media type string other than the four handled ones falls back to the text
            // layout; a null type string throws here.
            ItemState e = ItemState.VIEW_TXT;
            if (model.getType().equals("text")) {
                e = ItemState.VIEW_TXT;

            } else if (model.getType().equals("image"))
                e = ItemState.VIEW_IMG;
            else if (model.getType().equals("game"))
                e = ItemState.VIEW_GAME;
            else if (model.getType().equals("video"))
                e = ItemState.VIEW_VIDEO;
            // Only the last media row shows the footer container, which opens the share dialog
            // through the fragment.
            if (isLastChild) {
                itemHolder.container.setVisibility(View.VISIBLE);
            } else {
                itemHolder.container.setVisibility(View.GONE);
            }
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.showShareDialog();
                }
            });
            // Visibility must be set first so that bindItem fills the one view that is shown.
            bindViewState(e, itemHolder);
            bindItem(model, itemHolder, e);
            // Only the game view receives the listener, whichever media type the row shows.
            if (videoListener != null)
                itemHolder.gameView.setSelectListener(videoListener);
        } else if(type ==3){
            // The placeholder layout is inflated fresh on every call instead of reusing
            // convertView.
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_no_recommend,null);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A placeholder group always reports one row so that the type 3 layout is drawn for it.
        if(models.get(groupPosition) instanceof DefaultAlbumModel){
            return 1;
        }
        if(groupPosition==0){
            AlbumDetailModel model = (AlbumDetailModel) models.get(groupPosition);
            if (model!=null&&model.getMedias()!=null)
                return model.getMedias().size();
        }else{
            CommentGroupModel model = (CommentGroupModel) models.get(groupPosition);
            if (model!=null&&model.getList()!=null)
                return model.getList().size();
        }
        return 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        return models.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Allows the list to be attached before setModels is called.
        if(models==null){
            return 0;
        }
        return models.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The first group is type 0 and the rest type 1, matching the count of two below; both
        // currently inflate the same empty layout.
        if(groupPosition==0)
            return 0;
        return 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is never reused here, so a new group view is inflated on each call.
        if(getGroupType(groupPosition)==0){
           convertView = LayoutInflater.from(activity).inflate(R.layout.group_view_empty,null);
        }else{
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_view_empty,null);

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public boolean isSelectMode() {
        return selectMode;
    }

    public void setVideoListener(GameDetailCallback videoListener) {
        this.videoListener = videoListener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


    /**
     * Replaces the comment group's list by reference; like addComment, it needs at least two
     * groups and does not refresh the list.
     */
    public void setCommentList(List<CommenItemtModel> commentList){
        if(models!=null&&models.size()>1) {
            ((CommentGroupModel)models.get(1)).setList(commentList);
        }
    }

    /**
     * Binds one media item into the view chosen by bindViewState; state and model must agree,
     * since each branch reads only its own view.
     */
    public void bindItem(AlbumItemModel model, AlbumItemViewHolder itemHolder, ItemState e) {
        if (e == ItemState.VIEW_IMG)
            itemHolder.imageView.bindModel(model,true);
        else if (e == ItemState.VIEW_GAME) {
            // Game items are tagged with the album owner's id and the album id from group 0 before
            // binding, so that group must be the album model.
            AlbumDetailModel albumModel = (AlbumDetailModel) models.get(0);
            if (albumModel!=null&&albumModel.getAnchor()!=null)
                model.setUid(albumModel.getAnchor().getAbsId());
            if(albumModel!=null&&albumModel.getAbsId()!=null)
                model.setAlbumId(albumModel.getAbsId());
            itemHolder.gameView.bindContent(model);
        } else if (e == ItemState.VIEW_TXT) {
            itemHolder.textView.setMaxLines(model.getMaxLine());
            itemHolder.textView.bindContent(model);
        } else if (e == ItemState.VIEW_VIDEO) {
            // Looked up once per bind; if nothing in the video view has layoutId, the group is
            // null and the detach listener never acts.
            final ViewGroup group = (ViewGroup) itemHolder.videoView.findViewById(layoutId);
            itemHolder.videoView.setDetachListener((videoModel, layout) -> {
                // Acts only when the found group is a direct child of the layout being detached;
                // the group is then removed and the video and layout are handed on as a
                // ContainerBinder event.
                if (group != null && layout != null && group.getParent() == layout) {
                    layout.removeView(group);
                    ContainerBinder binder = new ContainerBinder();
                    binder.bindVideo(videoModel);
                    binder.setContainer(layout);
                    // Posted on the default EventBus; delivery depends on whatever subscribers for
                    // ContainerBinder are registered there.
                    org.greenrobot.eventbus.EventBus.getDefault().post(binder);
                }
            });
            itemHolder.videoView.bindContent(model);
            // Restores the play state on reused rows: an item whose video reports playing shows
            // the play state, anything else the plain video state.
            if (model.getVideo() != null && model.getVideo().isPlaying()) {
                itemHolder.videoView.updateViewState(ViewState.VIEW_VIDEO_PLAY);
            } else
                itemHolder.videoView.updateViewState(ViewState.VIEW_VIDEO_VIEW);
        }
    }

    /**
     * Holds the four media views and the share footer of one media row, set once when the row
     * layout is inflated.
     */
    class AlbumItemViewHolder {
        AlbumTextView textView;
        AlbumGameView gameView;
        AlbumImageView imageView;
        AlbumVideoView videoView;
        ViewGroup container;
    }

    /**
     * Keeps the caller's list itself; later changes to it show up only after the list is
     * refreshed.
     */
    public void setModels(List<T> models) {
        this.models = models;
    }


    /**
     * Must be set before video items are bound, because bindItem reads it during each video bind.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * One holder serves both comment layouts; fields absent from the inflated layout remain null.
     */
    class CommentViewHolder {
        View divider;
        TextView titleText;
        TextView contentText;
        SimpleDraweeView coverImage;
        SimpleDraweeView avatarImage;
        TextView subtitleText;
        TextView timeText;
        TextView zanCountText;
        ImageView zanIcon;
        View zanButton;
        TextView replyCountText;
        View groupHeader;
        View footer;
        /**
         * Created with the holder, so each row view keeps one listener for its lifetime.
         */
        CommentClickListener clickListener = new CommentClickListener();
    }

    /**
     * Row tap handler: a text comment is liked directly, an article comment opens its detail
     * screen.
     */
    class CommentClickListener implements View.OnClickListener {
        CommenItemtModel comment;

        /**
         * Only the comment is kept; the holder argument is not stored.
         */
        public void bind(CommentViewHolder holder, CommenItemtModel comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // A tap on a text row sends the same like request as the like button.
            if (comment.getType() == 0) {
                FollowManager.followUser(comment.getAbsId(), "comment", "1", new ZanResultCallback(comment));
            } else if (comment.getType() == 1) {
                Intent intent = new Intent(activity, UserCommentDetailActivity.class);
                // putExtra accepts only Serializable or Parcelable objects here, so the comment
                // model must be one of them.
                intent.putExtra("commentModel", comment);
                intent.putExtra("commentType", commentType);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Handles the result of a like request for one comment, whether sent by the like button or a
     * text row tap.
     */
    class ZanResultCallback implements ResponseCallback {
        CommenItemtModel comment;

        public ZanResultCallback(CommenItemtModel comment2) {
            comment = comment2;
        }

        @Override
        public void onRequestFinished(TaskModel result) {
            // Success means the result string equals "200". Every entry of the shown comments
            // (group 1) with the same absId is marked liked and its count is raised by one.
            // Nothing changes on any other result.
            if (String.valueOf(200).equalsIgnoreCase(result.getResult())) {
                // Assumes group 1 is still a CommentGroupModel with a non-null list when the
                // response arrives, and that every item has a non-null absId.
                for (CommenItemtModel item : ((CommentGroupModel) models.get(1)).getList()) {
                    if (item.getAbsId().equals(comment.getAbsId())) {
                        item.setHasZan(true);
                        item.setAgreeCount(item.getAgreeCount() + 1);
                    }
                }
                // Refreshing makes getChildView rebind the rows, which applies the liked icon,
                // color, new count and disabled states.
                notifyDataSetChanged();
            }
        }
    }

}
