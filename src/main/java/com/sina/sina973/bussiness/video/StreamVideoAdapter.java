/*
 * Binds a vertical video stream in which each item becomes a video row or, when
 * getTtNativeExpressAd() is non-null, a row that holds that ad's view. A video row gets its cover
 * and container ratio, a blurred thumbnail, the anchor's avatar, name and follow state, and a
 * small comment list driven by VideoCommentAdapter. Taps depend on the activity, fragment manager
 * and listener that host code passes in through the setters. After binding, showNextComment and
 * the update methods find on-screen rows through findItemView and change their follow state,
 * comment count or comments in place, without a rebind.
 */
package com.sina.sina973.bussiness.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.photoDraweeView.FitSizeSimpleDraweeView;
import com.sina.sina973.custom.view.InterceptViewNormal;
import com.sina.sina973.custom.view.recyclerview.NestRecyclerView;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.CommentDialogFragment;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.returnmodel.Banner;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.StreamWeiboVideoItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.FormatUtils;
import com.sina.sina973.utils.MiscUtils;

import java.util.List;

public class StreamVideoAdapter extends BaseQuickAdapter<StreamWeiboVideoItem, BaseViewHolder> {
    /**
     * Package-private so ItemClickRunnable can read it when it runs; it may be null, and both
     * places that call it check first.
     */
    StreamItemListener listener;
    /**
     * The profile and follow taps return early while this is null; it is also passed to
     * MiscUtils.getScreenSize when the comment dialog is sized.
     */
    private Activity activity;
    /**
     * The two comment-dialog taps do nothing while this is null.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;

    public StreamVideoAdapter(@Nullable List<StreamWeiboVideoItem> item) {
        super(item);
        setMultiTypeDelegate(new MultiTypeDelegate<StreamWeiboVideoItem>() {
            @Override
            protected int getItemType(StreamWeiboVideoItem entity) {
                // Ad items get type 2 and video rows type 1; convert switches on the same two
                // numbers, and each number is mapped to its layout just below.
                return entity.getTtNativeExpressAd() != null ? 2 : 1;
            }
        });
        getMultiTypeDelegate()
            .registerItemType(1, R.layout.stream_item_video)
            .registerItemType(2, R.layout.express_ad_stream_video_layout);
    }

    /**
     * Hides the thumbnail view when the item has no thumbnail or its URL is empty; otherwise shows
     * it and loads the image blurred through loadImage.
     */
    private void loadThumbnail(BaseViewHolder helper, StreamWeiboVideoItem item) {
        SimpleDraweeView thumbView = helper.getView(R.id.thumbnail);
        if (item.getThumbnail() == null) {
            thumbView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getThumbnail().getUrl())) {
            thumbView.setVisibility(View.VISIBLE);
            loadImage(item.getThumbnail().getUrl(), thumbView);
        } else {
            thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the comment area opens the comment dialog. The height passed is worked out from the
     * screen size and the video container's ratio.
     */
    private void bindCommentClick(BaseViewHolder helper, StreamWeiboVideoItem item) {
        ViewGroup commentContainer = helper.getView(R.id.ll_comment);
        TextView commentCount = helper.getView(R.id.comment_count);
        commentCount.setText(FormatUtils.formatInt(item.getComment_count()));
        commentContainer.setOnClickListener(v -> {
            if (fragmentManager != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.video_view_container).getLayoutParams();
                int[] screenSize = MiscUtils.getScreenSize(activity);
                // Fallback height for when the ratio string can't be used: on a 1080 wide screen,
                // 1080 * 720 / 1280 = 607 in integer math.
                int videoScreenHeight = screenSize[0] * 720 / 1280;
                // The show call is in finally, so the dialog still opens if parsing the "w:h"
                // string in dimensionRatio throws, for example on "16:x".
                try {
                    // Only a string that splits into exactly two positive integers replaces the
                    // fallback; "4" yields one part and keeps it, and a parse error jumps to
                    // catch.
                    if (!TextUtils.isEmpty(layoutParams.dimensionRatio) && layoutParams.dimensionRatio.split(":") != null) {
                        String[] ratios = null;
                        ratios = layoutParams.dimensionRatio.split(":");
                        if (ratios != null && ratios.length == 2 && Integer.parseInt(ratios[0]) > 0 && Integer.parseInt(ratios[1]) > 0) {
                            int width = Integer.parseInt(ratios[0]);
                            int height = Integer.parseInt(ratios[1]);
                            if (width > 0 && height > 0) {
                                videoScreenHeight = screenSize[0] * height / width;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Multiply before dividing so integer math keeps its precision. For a
                    // screenSize of {1080, 2340} and a 16:9 video: 1080 * 9 / 16 = 607, and
                    // 2340 - 607 = 1733, plus 20dp.
                    CommentDialogFragment.show(fragmentManager, item, screenSize[1] - videoScreenHeight + DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 20.0F));
                }
            }
        });
    }

    private void bindComments(BaseViewHolder helper, StreamWeiboVideoItem item) {
        TextView commentCount = helper.getView(R.id.comment_count);
        if (commentCount != null) {
            commentCount.setText(FormatUtils.formatInt(item.getComment_count()));
        }
        NestRecyclerView recyclerView = helper.getView(R.id.rv_comment);
        InterceptViewNormal view = helper.getView(R.id.guardedRegion);
        List<EvaluateItemModel> comment = item.getComment();
        // A new adapter is made on every bind, so comments revealed in a row before it is recycled
        // start over when the row is bound again.
        VideoCommentAdapter adapter = new VideoCommentAdapter(comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RunningEnvironment.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The new adapter shows no rows yet: setAllComments only sets the source, so rows appear
        // as showNextComment reveals them one by one or when updateComments calls setComments.
        adapter.setAllComments(item.getComment());
        // Lets this adapter's getRecyclerView() return the list, which showNextComment needs in
        // order to scroll to the newest row.
        adapter.bindToRecyclerView(recyclerView);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(500L);
        recyclerView.setItemAnimator(animator);
        recyclerView.setNestedScrollingEnabled(true);
        view.setClickListener(() -> {
            // Unlike the comment-count tap, this one also needs at least one visible comment row
            // before it opens the dialog.
            if (fragmentManager != null && recyclerView.getAdapter().getItemCount() > 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.video_view_container).getLayoutParams();
                int[] screenSize = MiscUtils.getScreenSize(activity);
                // Same height math and finally-based show as in bindCommentClick, so the two
                // dialogs open at the same height only while both copies agree.
                int videoScreenHeight = screenSize[0] * 720 / 1280;
                try {
                    if (!TextUtils.isEmpty(layoutParams.dimensionRatio) && layoutParams.dimensionRatio.split(":") != null) {
                        String[] ratios = null;
                        ratios = layoutParams.dimensionRatio.split(":");
                        if (ratios != null && ratios.length == 2 && Integer.parseInt(ratios[0]) > 0 && Integer.parseInt(ratios[1]) > 0) {
                            int width = Integer.parseInt(ratios[0]);
                            int height = Integer.parseInt(ratios[1]);
                            if (width > 0 && height > 0) {
                                videoScreenHeight = screenSize[0] * height / width;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CommentDialogFragment.show(fragmentManager, item, screenSize[1] - videoScreenHeight + DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 20.0F));
                }
            }
        });
    }

    private void bindExpressAd(BaseViewHolder helper, StreamWeiboVideoItem item) {
        FrameLayout adContainer = helper.getView(R.id.express_ad_container);
        View expressAdView = item.getTtNativeExpressAd().getExpressAdView();
        // Clears the ad that a recycled holder showed before.
        adContainer.removeAllViews();
        // A view can have only one parent, and addView throws if it already has one, so the ad
        // view is first detached from any earlier container.
        if (expressAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
        }
        adContainer.addView(expressAdView);
    }

    private void bindAnchor(BaseViewHolder helper, StreamWeiboVideoItem item) {
        ColorSimpleDraweeView avatarView = helper.getView(R.id.sdv_head_icon);
        TextView nickNameView = helper.getView(R.id.tv_nickname);
        View followContainer = helper.getView(R.id.ll_follow);
        ImageView followIcon = helper.getView(R.id.tv_follow_icon);
        TextView followStatus = helper.getView(R.id.tv_follow);
        // A missing anchor or an empty image URL falls back to the default header image.
        if (item.getAnchor() == null || TextUtils.isEmpty(item.getAnchor().getAbsImage())) {
            FrescoImgUtil.setDefaultHeader(avatarView);
        } else {
            avatarView.setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
        }
        // updateFollowState sets the same icons and texts on visible rows, so the branches here
        // and there stay paired.
        if (item.isFollowed()) {
            followIcon.setImageResource(R.drawable.video_followed_icon);
            followStatus.setText("已关注");
        } else {
            followIcon.setImageResource(R.drawable.video_follow_icon);
            followStatus.setText("关注");
        }

        if (item.getAnchor() == null || TextUtils.isEmpty(item.getAnchor().getAbstitle())) {
            nickNameView.setText("");
        } else {
            nickNameView.setText(item.getAnchor().getAbstitle());
        }

        // Name and avatar taps both open the anchor's profile by id, and they skip the open when
        // the id is empty or no activity is set.
        nickNameView.setOnClickListener(v -> {
            if (item == null || item.getAnchor() == null || TextUtils.isEmpty(item.getAnchor().getAbsId())) {
                return;
            }
            if (activity == null) {
                return;
            }
            OtherUserMoreFragment.openOtherUserMore(activity, item.getAnchor().getAbsId());
        });

        avatarView.setOnClickListener(v -> {
            if (item == null || item.getAnchor() == null || TextUtils.isEmpty(item.getAnchor().getAbsId())) {
                return;
            }
            if (activity == null) {
                return;
            }
            OtherUserMoreFragment.openOtherUserMore(activity, item.getAnchor().getAbsId());
        });

        // When logged out, the tap hands login an ItemClickRunnable that forwards the same item to
        // the listener when run; when logged in, it forwards the item directly. Only a null id is
        // skipped here, while the profile taps also skip an empty one.
        followContainer.setOnClickListener(v -> {
            if (activity == null) {
                return;
            }
            if (item.getAnchor() != null && item.getAnchor().getAbsId() != null) {
                String id = item.getAnchor().getAbsId();
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(activity, new ItemClickRunnable(this, item));
                } else {
                    if (listener != null) {
                        listener.onFollowClick(item);
                    }
                }
            }
        });
    }

    /**
     * Cover and video container get the same "w:h" string in dimensionRatio. The cover's own size
     * is used only when its URL is set and both sides are above 0. Otherwise "16:9" is used.
     */
    private void bindCover(BaseViewHolder helper, StreamWeiboVideoItem item) {
        View videoContainer = helper.getView(R.id.video_view_container);
        View coverContainer = helper.getView(R.id.controller_view);
        // Made visible on every bind; nothing else in this class hides it.
        coverContainer.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
        // The 20dp top margin and the ratios below are written into the existing layout params
        // object rather than a new one.
        layoutParams.topMargin = DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), 20.0F);

        // A null thumbnail is treated like one without a URL, as in loadThumbnail.
        Banner cover = item.getThumbnail();
        if (cover != null && !TextUtils.isEmpty(cover.getUrl()) && cover.getHeight() > 0 && cover.getWidth() > 0) {
            ConstraintLayout.LayoutParams coverContainerParams = (ConstraintLayout.LayoutParams) coverContainer.getLayoutParams();
            // For a 720x1280 cover, both containers get "720:1280". The comment-dialog taps later
            // read that string back from the video container to size the dialog.
            coverContainerParams.dimensionRatio = cover.getWidth() + ":" + cover.getHeight();

            layoutParams.dimensionRatio = cover.getWidth() + ":" + cover.getHeight();
        } else {
            ConstraintLayout.LayoutParams coverContainerParams = (ConstraintLayout.LayoutParams) coverContainer.getLayoutParams();
            coverContainerParams.dimensionRatio = "" + 16 + ":" + 9;

            layoutParams.dimensionRatio = "" + 16 + ":" + 9;
        }
        FitSizeSimpleDraweeView coverView = helper.getView(R.id.video_cover);
        // A null cover passes a null URL to loadUrlAutoPlay.
        coverView.loadUrlAutoPlay(cover != null ? cover.getUrl() : null, coverView, false);
    }

    /**
     * bindComments runs after bindCommentClick and writes comment_count into the same comment_count
     * view, so the comment count is what shows after a bind.
     */
    private void bindItem(BaseViewHolder helper, StreamWeiboVideoItem item) {
        bindCover(helper, item);
        loadThumbnail(helper, item);
        bindAnchor(helper, item);
        bindCommentClick(helper, item);
        bindComments(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, StreamWeiboVideoItem item) {
        // Types 1 and 2 come from the delegate set in the constructor; any other type binds
        // nothing.
        switch (helper.getItemViewType()) {
            case 1:
                bindItem(helper, item);
                break;
            case 2:
                bindExpressAd(helper, item);
                break;
        }
    }

    public void destroyAds() {
        // Calls destroy on each ad object in the data; the items themselves stay in the list.
        if (CollectionUtils.isCollectionEmpty(getData())) {
            return;
        }
        for (StreamWeiboVideoItem item : getData()) {
            if (item.getTtNativeExpressAd() != null) {
                item.getTtNativeExpressAd().destroy();
            }
        }
    }

    /**
     * Returns the row view only when the item is in the data (by equals) and its position lies
     * between findFirstVisibleItemPosition() and findLastVisibleItemPosition(). Otherwise it
     * returns null, and the update methods below do nothing for off-screen rows; those rows pick up
     * the item state on their next bind.
     */
    public View findItemView(StreamWeiboVideoItem item) {
        if (getData() != null && getData().contains(item)) {
            // indexOf uses equals, so when equal duplicates exist, the first one's position is
            // used.
            int index = getData().indexOf(item);
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView == null) {
                return null;
            }
            // Only a LinearLayoutManager gives first and last visible positions here; any other
            // manager yields null.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return null;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int end = linearLayoutManager.findLastVisibleItemPosition();
            // Both are -1 (RecyclerView.NO_POSITION) when no row is laid out, for example before
            // the first layout.
            if (first == -1 || end == -1) {
                return null;
            }
            if (index >= first && index <= end) {
                // getChildAt takes an offset from the first index, not the adapter position. For
                // index 7 with first 5, that is offset 2.
                return layoutManager.getChildAt(index - first);
            }
        }
        return null;
    }

    public void showNextComment(StreamWeiboVideoItem item) {
        View view = findItemView(item);
        if (view == null) {
            return;
        }
        // The cast assumes rv_comment still holds the VideoCommentAdapter set in bindComments.
        RecyclerView recyclerView = view.findViewById(R.id.rv_comment);
        if (recyclerView == null) {
            return;
        }
        VideoCommentAdapter adapter = (VideoCommentAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.showNextComment();
        }
    }

    /**
     * Read when taps happen, not when rows bind, so it can be set after data is shown.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read again on each tap and by ItemClickRunnable when it runs, so replacing it later affects
     * rows already bound.
     */
    public void setListener(StreamItemListener listener) {
        this.listener = listener;
    }

    public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * A null URL returns without touching the view, which keeps any image it had.
     */
    protected void loadImage(String url, SimpleDraweeView view) {
        if (url == null) {
            return;
        }
        // The postprocessor blurs the decoded bitmap in place by passing it to
        // MiscUtils.blurBitmap with 36, before the view shows it.
        BasePostprocessor basePostprocessor = new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                // 注意这里操作传入的bitmap
                MiscUtils.blurBitmap(bitmap, 36);
            }

            @Override
            public String getName() {
                return super.getName();
            }
        };

        ImageRequest imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(basePostprocessor)
            .build();
        PipelineDraweeController controller = (PipelineDraweeController) FrescoManager.getInstance().newDraweeControllerBuilder()
            .setImageRequest(imageRequest).setOldController(view.getController()).build();
        view.setController(controller);
    }

    public void updateCommentCount(StreamWeiboVideoItem streamWeiboVideoItem) {
        View viewContainer = findItemView(streamWeiboVideoItem);
        if (viewContainer == null) {
            return;
        }
        TextView comment_count = viewContainer.findViewById(R.id.comment_count);
        if (comment_count != null) {
            // Shows the item's current getComment_count(), so the item has to hold the new count
            // before this is called.
            comment_count.setText(FormatUtils.formatInt(streamWeiboVideoItem.getComment_count()));
        }
    }

    public void updateComments(StreamWeiboVideoItem streamWeiboVideoItem) {
        View viewContainer = findItemView(streamWeiboVideoItem);
        if (viewContainer == null) {
            return;
        }
        RecyclerView rv_comment = viewContainer.findViewById(R.id.rv_comment);
        if (rv_comment == null) {
            return;
        }
        VideoCommentAdapter videoCommentAdapter = (VideoCommentAdapter) rv_comment.getAdapter();
        if (videoCommentAdapter != null) {
            // setComments replaces the row's visible list with at most the first six of the item's
            // comments, which drops any comments revealed so far.
            videoCommentAdapter.setComments(streamWeiboVideoItem.getComment());
        }
    }

    public void updateFollowState(StreamWeiboVideoItem streamWeiboVideoItem) {
        View viewContainer = findItemView(streamWeiboVideoItem);
        if (viewContainer == null) {
            return;
        }
        ImageView followIcon = viewContainer.findViewById(R.id.tv_follow_icon);
        TextView followStatus = viewContainer.findViewById(R.id.tv_follow);
        // Shows whatever isFollowed() returns now, so the item has to hold the new state before
        // this is called.
        if (streamWeiboVideoItem.isFollowed()) {
            followIcon.setImageResource(R.drawable.video_followed_icon);
            followStatus.setText("已关注");
        } else {
            followIcon.setImageResource(R.drawable.video_follow_icon);
            followStatus.setText("关注");
        }
    }
}
