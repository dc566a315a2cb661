/*
 * Shows one video item as a thumbnail, sized to its source, with a play button and a close button.
 * In edit mode, taps toggle between EDIT_VIDEO_VIEW and EDIT_VIDEO_EDIT and the close button is
 * shown only in the edit state. In view mode, the play button posts a VideoItemViewHolder carrying
 * the bound video and the thumbnail container to the default EventBus for playback elsewhere. When
 * a content listener is set, starting one video puts every other video item in the same container
 * back into VIEW_VIDEO_VIEW. bindContent must run before play, because play posts the video it
 * stored.
 */
package com.sina.sina973.custom.view.album;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.AlbumItemVideoModel;
import com.sina.sina973.usercredit.MobileDataGuard;
import com.sina.sina973.utils.DisplayUtils;

import app.model.VideoItemViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AlbumVideoView extends RelativeLayout implements ReleaseCallback, ContentProvider, ContentBinder,
        ActionCallback {

    private Context context;
    private ColorSimpleDraweeView thumbnailView;
    private FrameLayout playContainer;
    private ImageView playButton;
    private RelativeLayout thumbnailContainer;
    private AlbumItemVideoModel video;
    private VideoDetachListener detachListener;
    /**
     * Tracks the view state in both modes; onRelease and execute change it only when editable is
     * true.
     */
    private ViewState viewState = ViewState.VIEW_VIDEO_VIEW;
    private AlbumTextListener contentListener;
    /**
     * While false, play works and onRelease and execute do nothing.
     */
    private boolean editable = false;

    protected ImageView closeButton;

    /**
     * Receives the current video and its thumbnail container each time the view starts a temporary
     * detach.
     */
    public interface VideoDetachListener {
        void onDetached(AlbumItemVideoModel video, RelativeLayout container);
    }

    public AlbumVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AlbumVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Subclasses may supply another layout, but it must contain the thumbnail, close, play,
     * play_container and thumbnail_container ids used in initViews.
     */
    protected int getLayoutId() {
        return R.layout.custom_album_video_view;
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    private void initViews(Context context) {
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        thumbnailView = (ColorSimpleDraweeView) mView.findViewById(R.id.thumbnail);
        closeButton = (ImageView) mView.findViewById(R.id.close);
        // Reports VIEW_VIDEO as the closed state; with an ItemEditWatcher as listener, this turns
        // the item back into text and removes its neighbouring items.
        closeButton.setOnClickListener(v -> {
            if (contentListener != null) {
                contentListener.onStateChanged(ItemState.VIEW_VIDEO);
            }
        });
        playButton = (ImageView) mView.findViewById(R.id.play);
        playButton.setOnClickListener(v -> {
            // Taps on play are ignored while editing; setEditable(true) also makes the button
            // non-clickable.
            if (editable) {
                return;
            }
            // The context is cast to Activity, so this view must be created from an Activity
            // context; playback is passed to MobileDataGuard as a callback.
            new MobileDataGuard((Activity) AlbumVideoView.this.context, () -> {
                if (contentListener == null) {
                    startVideoPlay();
                } else {
                    startVideoPlayWithAnimation();
                }
            });
        });
        playContainer = (FrameLayout) mView.findViewById(R.id.play_container);
        thumbnailContainer = (RelativeLayout) this.findViewById(R.id.thumbnail_container);
    }

    private void startVideoPlayWithAnimation() {
        playButton.setVisibility(GONE);
        thumbnailView.setVisibility(GONE);
        VideoItemViewHolder holder = new VideoItemViewHolder();
        holder.setVideo(video);
        holder.setContainer(thumbnailContainer);
        EventBus.getDefault().post(holder);
        viewState = ViewState.VIEW_VIDEO_PLAY;
        // 其余视频栏目恢复为查看状态
        LinearLayout container = ((ItemEditWatcher) contentListener).getContainer();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            AlbumContentItemLayout item = (AlbumContentItemLayout) container.getChildAt(i);
            // Compared by identity, so the item that owns this view keeps its playing state.
            if (item.getItemState() == ItemState.VIEW_VIDEO && item != ((ItemEditWatcher) contentListener).getItem()) {
                item.setViewState(ViewState.VIEW_VIDEO_VIEW);
            }
        }
    }

    private void startVideoPlay() {
        playButton.setVisibility(GONE);
        thumbnailView.setVisibility(GONE);
        VideoItemViewHolder holder = new VideoItemViewHolder();
        holder.setVideo(video);
        holder.setContainer(thumbnailContainer);
        EventBus.getDefault().post(holder);
        viewState = ViewState.VIEW_VIDEO_PLAY;
    }

    @Override
    public void onRelease() {
        // Toggles the edit state: EDIT_VIDEO_VIEW shows close and becomes EDIT_VIDEO_EDIT, and the
        // next call hides close and returns to EDIT_VIDEO_VIEW; any other state only hides the
        // keyboard.
        if (!editable) {
            return;
        }
        if (viewState == ViewState.EDIT_VIDEO_VIEW) {
            closeButton.setVisibility(View.VISIBLE);
            setViewState(ViewState.EDIT_VIDEO_EDIT);
        } else if (viewState == ViewState.EDIT_VIDEO_EDIT) {
            closeButton.setVisibility(View.GONE);
            setViewState(ViewState.EDIT_VIDEO_VIEW);
        }
        hideKeyboard();

    }

    @Override
    public void execute() {
        if (!editable){
            return;
        }
        // Always leaves the item in the non-edit look, whatever state it was in.
        closeButton.setVisibility(View.GONE);
        setViewState(ViewState.EDIT_VIDEO_VIEW);
    }

    @Override
    public void bindContent(AlbumItemModel model) {
        // Focus is applied only when editing and focus data is present; otherwise the current
        // viewState and close button are kept.
        if (editable && model.getFocus() != null) {
            if (model.getFocus().isFocus()) {
                viewState = ViewState.EDIT_VIDEO_EDIT;
                closeButton.setVisibility(View.VISIBLE);
            } else {
                viewState = ViewState.EDIT_VIDEO_VIEW;
                closeButton.setVisibility(View.GONE);
            }
        }
        video = model.getVideo();
        // Without a thumbnail, neither the size nor the image is touched, but the video is still
        // stored for playback.
        if (video != null && video.getThumbnail() != null) {
            int oWidth = video.getThumbnail().getWidth();
            int oHeight = video.getThumbnail().getHeight();
            ViewGroup.LayoutParams params = thumbnailContainer.getLayoutParams();
            // When either dimension is zero or missing, the container keeps its existing layout
            // size.
            if (oWidth > 0 && oHeight > 0) {
                int[] size = DisplayUtils.calculateItemSize(context, oWidth, oHeight, 1, 0, 10, 10);
                params.width = size[0];
                params.height = size[1];
            }
            thumbnailContainer.setLayoutParams(params);
            String thumbnailUrl = video.getThumbnail().getUrl();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailView.loadImageWithPlaceholder(thumbnailUrl, thumbnailView, false);
            } else {
                String url = "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable
                        .image_comment_default;
                thumbnailView.loadImageWithPlaceholder(url, thumbnailView, false);
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning editing off does not make the play button clickable again.
        if (editable) {
            playButton.setClickable(false);
        }
    }

    /**
     * Records the state only; visibility changes are made by updateViewState.
     */
    public void setViewState(ViewState state) {
        this.viewState = state;
    }

    /**
     * 判断是否要隐藏ImageView
     */
    public void updateViewState(ViewState state) {
        // Any state other than VIEW_VIDEO_PLAY shows the thumbnail and play button again.
        if (state == ViewState.VIEW_VIDEO_PLAY) {
            playButton.setVisibility(GONE);
            thumbnailView.setVisibility(GONE);
        } else {
            playButton.setVisibility(VISIBLE);
            thumbnailView.setVisibility(VISIBLE);
        }
        this.viewState = state;
    }

    @Override
    public AlbumItemModel getContent() {
        // Returns null, so video content is not read back through this view.
        return null;
    }

    public void setDetachListener(VideoDetachListener l) {
        this.detachListener = l;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Lets the listener take the player out of thumbnailContainer while the view is detached.
        if (detachListener != null) {
            detachListener.onDetached(video, thumbnailContainer);
        }
    }

    public void setContentListener(AlbumTextListener l) {
        this.contentListener = l;
    }
}
