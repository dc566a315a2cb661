/*
 * Binds a topic detail screen into an expandable list where group 0 is the topic and its children
 * are the topic's media items. Later groups are either reply floors, whose children are their
 * visible media, or evaluation cards with a single child. getGroupType and getChildType choose one
 * of three layouts from each item's class. Each view path inflates once, keeps its widgets in a
 * holder stored with setTag, and rebinds on reuse. For floors, getChildrenCount runs
 * countVisibleMedias, which applies a five-line budget and stores the visible count on the model;
 * getChildView reads that count to decide which child carries the footer and reply preview. Vote
 * taps update the shown counts and the model first, then send the request and add the points the
 * response returns.
 */
package app.topic.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.ImageBrowseActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.forum.topic.SectionMasterChecker;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.textview.TextLineCounter;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.ExpandableTextView;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.custom.view.NoUnderLineSpan;
import com.sina.sina973.custom.view.task.RewardToast;
import com.sina.sina973.custom.view.album.AlbumImageView;
import com.sina.sina973.custom.view.album.AlbumTextView;
import com.sina.sina973.custom.view.album.AlbumVideoView;
import com.sina.sina973.custom.view.album.ForumGameView;
import com.sina.sina973.custom.view.album.ItemState;
import com.sina.sina973.custom.view.album.ViewState;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.fragment.EvaluateDetailFragment;
import com.sina.sina973.fragment.EvaluateFragment;
import com.sina.sina973.fragment.ComplainFragment;
import com.sina.sina973.fragment.ForumReplyDetailFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.PostTopicFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.intentmodel.ImagesBrowseModel;
import com.sina.sina973.request.process.CommentHelper;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.CountRequestModel;
import com.sina.sina973.requestmodel.DelForumCommentRequestModel;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.AlbumItemVideoModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.FollowResponseModel;
import com.sina.sina973.returnmodel.GameTag;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DeviceUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ReflectUtils;

import app.analytics.AnalyticsFacade;
import app.model.ContainerBinder;
import app.topic.publish.OfflineReasonDialog;
import ads.nativeexpress.NativeExpressAdLoader;
import ui.popup.PopupPositionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论适配器
 */

public class TopicCommentAdapter<T extends BaseModel> extends BaseExpandableListAdapter {

    /**
     * Created on the first like tap and reused after that. It drives a value from 0 to 14 over 560
     * ms. The update listener in playLikeAnimation turns that value into scale and rotation, so
     * the "custom" property name only carries the value.
     */
    private ObjectAnimator scaleAnimator;

    /**
     * The same 0 to 14 over 560 ms driver as the like animator, used by playShakeAnimation for the
     * sideways shake of the cai icon in the topic footer.
     */
    private ObjectAnimator shakeAnimator;

    /**
     * Author id of the topic. A floor whose anchor id matches it gets the "楼主" tag in
     * getGroupView. While it is null, no floor gets that tag, but the current user's own floors
     * still get "我".
     */
    private String landlordId;

    /**
     * Group list for the expandable list. Index 0 must be the topic model, because several methods
     * cast items.get(0) to EvrefenForumDetailModel. Later entries are TopicCommentModel floors or
     * EvaluateItemModel cards. The type methods return 1 for any other class.
     */
    private List<T> items;

    /**
     * Game passed along whenever an evaluation card opens its detail screen or its edit screen.
     */
    EvreFenGameDetailModel gameDetail;

    /**
     * Context used to inflate rows, load drawables, start screens and build dialogs, popups and
     * toasts.
     */
    Activity activity;

    /**
     * Owning screen. The adapter calls back into it for the share dialog, the media refresh from
     * the separator row and the anchor header inside the topic footer.
     */
    TopicDetailFragment fragment;

    /**
     * Own ad shown in the topic footer. While it is null, bindAdView hides its slot and tries the
     * native express loader in the fallback container instead.
     */
    AdItem adModel;

    /**
     * Built on the first fallback ad load with the container passed to that call, and kept until
     * releaseAd destroys it.
     */
    private NativeExpressAdLoader tencentAdHelper;

    /**
     * View id looked up inside each video view to find the player container that the detach
     * listener in bindMediaItem may hand off. It stays 0 until setContainerId is called.
     */
    private int containerId;

    /**
     * When true, the last topic media row shows the separator whose tap asks the fragment to
     * refresh media. When false, no row shows it.
     */
    private boolean footerVisible = false;

    /**
     * Only the activity and fragment are kept here. Items, ad, game, landlord id, container id and
     * footer flag all arrive through the setters, and getGroupCount reports 0 until setItems has
     * run.
     */
    public TopicCommentAdapter(Activity activity, TopicDetailFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 执行点赞动作
     */
    private void playLikeAnimation(final View targetLayout, final ImageView targetImg) {
        // Built lazily on the first tap. Later taps reuse the same animator instead of allocating
        // a new one.
        if (scaleAnimator == null) {
            scaleAnimator = ObjectAnimator.ofFloat(targetLayout, "custom", 0, 14.0f).setDuration(560);
        }
        // Cancel comes before start so that a tap during a running animation restarts it from 0.
        // Cancelling a running animation fires onAnimationCancel, which hides the burst image
        // before the new run begins.
        scaleAnimator.cancel();
        scaleAnimator.start();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 14, and each range below maps it to one stage
                // of the effect.
                float value = (float) animation.getAnimatedValue();
                // setScaleX, setRotation and their siblings exist only from Honeycomb on. Older
                // devices still get the icon change made by the caller, just without motion.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Scale rises from 1.0 to 1.24 over values 0 to 7 and falls back over 7 to 14.
                    // At value 3.5 the scale is 1 + 0.24 * 3.5 / 7 = 1.12, and at 10.5 it is 1.24
                    // - 0.24 * 3.5 / 7 = 1.12 again.
                    if (value <= 7) {
                        targetLayout.setScaleX((float) (1.0f + 0.24 * value / 7));
                        targetLayout.setScaleY((float) (1.0f + 0.24 * value / 7));
                    } else {
                        targetLayout.setScaleX((float) (1.24 - 0.24 * ((value - 7)) / 7));
                        targetLayout.setScaleY((float) (1.24 - 0.24 * ((value - 7)) / 7));
                    }

                    // Rotation swings to +14 degrees by value 4, returns to 0 by 8, tilts to -5 by
                    // 11 and returns to 0 at 14. For example, value 2 gives 7 degrees and value
                    // 9.5 gives -2.5 degrees.
                    if (value<=4) {
                        float angle = 14*(value/4);
                        targetLayout.setRotation(angle);
                    }else if(value>4 && value<=8){
                        float angle = 14-14*((value-4)/4);
                        targetLayout.setRotation(angle);
                    }else if(value>8 && value<=11){
                        float angle = -5*((value-8)/3);
                        targetLayout.setRotation(angle);
                    }else if(value>11){
                        float angle = -5+5*((value-11)/3);
                        targetLayout.setRotation(angle);
                    }


                    // From value 11 on, the burst image is shown and its frame animation started
                    // on every frame. AnimationDrawable.start does nothing while it is already
                    // running, so the repeated calls do not restart it.
                    if(value>=11){
                        targetImg.setVisibility(View.VISIBLE);
                        // The cast requires the burst image's drawable to be an AnimationDrawable.
                        // Any other drawable type throws ClassCastException here, on the animation
                        // thread's frame callback.
                        AnimationDrawable animationDrawable = (AnimationDrawable)targetImg.getDrawable();
                        animationDrawable.start();
                    }

                }
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both hide the burst image and stop its frames, so it does not
                // stay on screen once the motion is over.
                AnimationDrawable animationDrawable = (AnimationDrawable)targetImg.getDrawable();
                targetImg.setVisibility(View.GONE);
                animationDrawable.stop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                AnimationDrawable animationDrawable = (AnimationDrawable)targetImg.getDrawable();
                targetImg.setVisibility(View.GONE);
                animationDrawable.stop();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 调整Drawable的大小
     * @param drawable 原始Drawable
     * @param desiredWidth 期望的宽
     * @param desiredHeight 期望的高
     * @return Drawable
     */
    private Drawable scaleDrawable(Drawable drawable, int desiredWidth, int desiredHeight) {
        // 获取这个图片的宽和高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // 计算缩放比例
        float scaleWidth = ((float) desiredWidth) / width;
        float scaleHeight = ((float) desiredHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Scale factors are the desired size over the intrinsic size. A 40x20 drawable asked for
        // 80x80 gets 2.0 horizontally and 4.0 vertically.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbmp = drawableToBitmap(drawable);
        // The full intrinsic-size bitmap is passed through the matrix with filtering, giving
        // desiredWidth by desiredHeight up to rounding. An intrinsic size of 0 makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(newbmp, 0, 0, width, height, matrix,
                true);
        // With null Resources, the BitmapDrawable keeps the bitmap's own density instead of the
        // screen's.
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * 执行抖动动画
     * @param targetLayout 目标View
     */
    private void playShakeAnimation(final View targetLayout) {
        // Built once and reused. Each call cancels and restarts it, so a fresh tap replays the
        // shake from the start.
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(targetLayout, "custom", 0, 14.0f).setDuration(560);
        }
        shakeAnimator.cancel();
        shakeAnimator.start();
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (value <= 4) {
                        // Translation moves left to -2 dp by value 4, back to 0 by 8, right to +2
                        // dp by 11 and back to 0 at 14. On a 3x screen 2 dp is 6 px, so value 2
                        // sets -3 px and value 12.5 sets 6 - 6 * 1.5 / 3 = 3 px.
                        targetLayout.setTranslationX(-DisplayUtils.dpToPx(activity, 2) * (value / 4));
                    } else if (value > 4 && value <= 8) {
                        targetLayout.setTranslationX(-DisplayUtils.dpToPx(activity, 2) + DisplayUtils.dpToPx(activity, 2) * ((value - 4) / 4));
                    } else if(value>8 && value<=11) {
                        targetLayout.setTranslationX(DisplayUtils.dpToPx(activity, 2) * ((value - 8) / 3));
                    } else if(value > 11) {
                        targetLayout.setTranslationX(DisplayUtils.dpToPx(activity, 2) - DisplayUtils.dpToPx(activity, 2) * ((value - 11) / 3));
                    }
                }
            }
        });
    }

    /**
     * 计算帖子列表显示的元素的数量（在5行的行数限制下，临界元素是文本的情况下缩减文本行数）
     * @param items 帖子或是回复列表
     * @param model 帖子或是回复
     */
    private int countVisibleMedias(List<AlbumItemModel> items , TopicCommentModel model) {
        // A null or empty media list gives the floor no children.
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            // Without the line limit, for example after expandComment, every media item is a
            // child.
            if (!model.isLineLimit()) {
                return items.size();
            } else {
                // Five text lines are shared by all media of the floor. Each non-text item costs
                // one line, and each text item costs its wrapped line count.
                int visibleItemCount = 0;
                int lineCount = 5;
                // Example: with a 3-line text, an image and a 4-line text, the first text costs 3
                // (2 left) and the image 1 (1 left). The second text is clamped to maxLine 1 (0
                // left), so 3 items show and a fourth item would be hidden.
                for (int i = 0 ; i < items.size() ; i ++) {
                    int finalLineCount = 1;
                    AlbumItemModel item = items.get(i);
                    if (lineCount != 0) {
                        if (item.getType().equals("text")) {
                            // Lines are counted at 15 sp over the screen width less 75 dp. The
                            // clamp lands on the right line only while this matches the text view
                            // that bindTopicMedia fills.
                            finalLineCount = TextLineCounter.countWrappedLines(item.getText(), DisplayUtils.spToPx(activity, 15),
                                    DeviceUtils.getScreenSize(activity)[0] - DisplayUtils.dpToPx(activity, 75));
                            // A text longer than the remaining budget is cut to exactly the lines
                            // left. Both the item and the floor are marked not extended, which
                            // makes bindTopicMedia show the expand hint.
                            if (finalLineCount > lineCount) {
                                item.setExtend(false);
                                item.setMaxLine(lineCount);
                                finalLineCount = lineCount;
                                model.setExtend(false);
                            }
                        }
                        // The item's cost comes off the budget, and it is counted as visible even
                        // when clamped.
                        lineCount = lineCount - finalLineCount;
                        visibleItemCount++;
                    } else {
                        // With the budget at 0, item i and everything after it are hidden. The
                        // floor is flagged as not extended here.
                        model.setExtend(false);
                        break;
                    }
                }
                // Returns how many leading items fit. getChildrenCount stores this as the floor's
                // count, and getChildView uses it to pick the last child.
                return visibleItemCount;
            }
        }

    }

    /**
     * Group 0 must be the topic (EvrefenForumDetailModel), and its children are its medias.
     * Comment floors return their media at the position. Evaluation groups return null, because
     * their single child is bound straight from the group model.
     */
    @Override
    public Object getChild(int groupType, int childType) {
        if (groupType == 0) {
            EvrefenForumDetailModel model = (EvrefenForumDetailModel) items.get(0);
            if (model.getMedias() != null) {
                return model.getMedias().get(childType);
            } else {
                return null;
            }
        } else if (items.get(groupType) instanceof TopicCommentModel) {
            TopicCommentModel model = (TopicCommentModel) items.get(groupType);
            // The position comes from the list and stays below getChildrenCount. That count can be
            // less than the media count when the line budget hides the tail.
            return model.getMedias().get(childType);
        } else if (items.get(groupType) instanceof EvaluateItemModel) {
            items.get(groupType);
            return null;
        }
        return null;
    }

    @Override
    public long getChildId(int groupType, int childType) {
        // Child ids are plain positions, in line with hasStableIds returning false.
        return childType;
    }

    @Override
    public int getChildTypeCount() {
        // Three child layouts: topic media, floor media and the evaluation card. getChildType must
        // return a value below this count, since the list keys recycled views by that type.
        return 3;
    }

    @Override
    public int getChildType(int groupType, int childType) {
        // Same mapping as getGroupType: group 0 is the topic, floors are 1, evaluations are 2, and
        // any other class falls back to 1. The type keeps each recycled convertView matched to the
        // holder class in its tag.
        if (groupType == 0) {
            return 0;
        } else if (items.get(groupType) instanceof TopicCommentModel) {
            return 1;
        } else if (items.get(groupType) instanceof EvaluateItemModel) {
            return 2;
        }
        return 1;
    }

    @Override
    public View getChildView(final int groupType, final int childType, boolean b, View convertView, ViewGroup viewGroup) {
        // The list hands back only views of the same child type, so the tag cast in each branch
        // matches the holder that branch created.
        View targetView = convertView;
        int type = getChildType(groupType, childType);
        MediaHolder mediaHolder = null;
        GalleryHolder galleryHolder;
        ReplyHolder replyHolder;
        if (type == 1) {
            final TopicCommentModel model = (TopicCommentModel) items.get(groupType);
            // The floor's reply list and reply total feed the reply preview that only the last
            // visible child draws.
            List<EvaluateItemModel> replies = model.getReply().getList();
            int replyCount = model.getReply().getCount();
            AlbumItemModel item = (AlbumItemModel) getChild(groupType, childType);
            if (targetView == null) {
                mediaHolder = new MediaHolder();
                // Inflated without a parent, so the root layout params of the layout are not
                // applied and the list supplies defaults.
                targetView = LayoutInflater.from(activity).inflate(R.layout.card_topic_media, null);
                mediaHolder.imageView = (ColorSimpleDraweeView) targetView.findViewById(R.id.iv_topic_media);
                mediaHolder.gameIcon = (ColorSimpleDraweeView) targetView.findViewById(R.id.iv_game_logo);
                mediaHolder.videoThumb = (ColorSimpleDraweeView) targetView.findViewById(R.id.iv_video_thumb);
                mediaHolder.videoContainer = targetView.findViewById(R.id.ll_cover_container);
                mediaHolder.gameContainer = targetView.findViewById(R.id.ll_game);
                mediaHolder.textView = (TextView) targetView.findViewById(R.id.tv_topic_media);
                mediaHolder.replyText1 = (TextView) targetView.findViewById(R.id.tv_reply_1);
                mediaHolder.replyText2 = (TextView) targetView.findViewById(R.id.tv_reply_2);
                mediaHolder.timeText = (TextView) targetView.findViewById(R.id.tv_update_time);
                mediaHolder.agreeCountText = (TextView) targetView.findViewById(R.id.tv_agree_count);
                mediaHolder.caiCountText = (TextView) targetView.findViewById(R.id.tv_cai_count);
                mediaHolder.agreeIcon = (ImageView) targetView.findViewById(R.id.iv_good_icon);
                mediaHolder.caiIcon = (ImageView) targetView.findViewById(R.id.iv_reply_bad);
                mediaHolder.replyCountText = (TextView) targetView.findViewById(R.id.tv_reply_count);
                mediaHolder.gameNameText = (TextView) targetView.findViewById(R.id.tv_game_name);
                mediaHolder.moreReplyText = (TextView) targetView.findViewById(R.id.tv_more_reply);
                mediaHolder.replyContainer = targetView.findViewById(R.id.ll_reply_container);
                mediaHolder.divider = targetView.findViewById(R.id.iv_topic_divine);
                mediaHolder.expandHint = targetView.findViewById(R.id.tv_expand_hint);
                mediaHolder.footerBar = (ViewGroup)targetView.findViewById(R.id.rl_topic_comment);
                mediaHolder.footerRow = targetView.findViewById(R.id.rl_topic_footer);
                mediaHolder.promotBadge = targetView.findViewById(R.id.iv_game_promot);
                mediaHolder.gameRating = (RatingBar) targetView.findViewById(R.id.rb_score);
                mediaHolder.gameScoreText = (TextView) targetView.findViewById(R.id.tv_game_score);
                mediaHolder.gamePriceText = (TextView) targetView.findViewById(R.id.tv_game_price);
                mediaHolder.platformTagLayout = (SingelLineLayout) targetView.findViewById(R.id.atl_tag_container);
                // The holder goes into the tag so that a recycled view skips all the findViewById
                // lookups.
                targetView.setTag(mediaHolder);
            } else {
                mediaHolder = (MediaHolder) targetView.getTag();

            }
            Log.d("TY", "getView CustomAdapter model type " + " " + item.getType());
            // getCount is the visible count set by getChildrenCount, so only the last visible
            // child gets isLast. With a count of 3, child 2 carries the footer and the reply
            // preview.
            if (childType < model.getCount() - 1) {
                bindTopicMedia(mediaHolder, item, targetView, replies, replyCount, model, false);
            } else {
                bindTopicMedia(mediaHolder, item, targetView, replies, replyCount, model, true);
            }
            // Listeners are set again on every bind, replacing those of the view's previous floor.
            // A tap on a recycled row therefore opens the floor it now shows.
            mediaHolder.moreReplyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumReplyDetailFragment.startReplyActivity(activity, model.getAbsId());
                }
            });
            mediaHolder.replyCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumReplyDetailFragment.startReplyActivity(activity, model.getAbsId());
                }
            });
            // An empty listener makes the time text clickable, so a tap on it is consumed there
            // and does nothing.
            mediaHolder.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Vote icons are reset from the model's flags on every bind, since a recycled view may
            // still show another floor's icons.
            if (model.isAgree()) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_good_s);
                mediaHolder.agreeIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_good_n);
                mediaHolder.agreeIcon.setImageDrawable(drawable);
            }
            if (model.isCai()) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_s);
                mediaHolder.caiIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_n);
                mediaHolder.caiIcon.setImageDrawable(drawable);
            }
            // The vote click handlers receive the adapter, this floor and this holder.
            mediaHolder.agreeIcon.setOnClickListener(new AgreeClickListener(this, model,mediaHolder));
            mediaHolder.caiIcon.setOnClickListener(new CaiClickListener(this, model, mediaHolder));
            // The divider is also a tap target that opens the floor's reply detail.
            mediaHolder.divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumReplyDetailFragment.startReplyActivity(activity, model.getAbsId());
                }
            });
        } else if (type == 0) {
            EvrefenForumDetailModel model = (EvrefenForumDetailModel) items.get(groupType);
            AlbumItemModel item = model.getMedias().get(childType);
            if (targetView == null) {
                targetView = LayoutInflater.from(activity).inflate(R.layout.card_topic_detail_image, null);
                galleryHolder = new GalleryHolder();
                galleryHolder.textView = (AlbumTextView) targetView.findViewById(R.id.album_text);
                galleryHolder.gameView = (ForumGameView) targetView.findViewById(R.id.album_game);
                galleryHolder.imageView = (AlbumImageView) targetView.findViewById(R.id.album_image);
                galleryHolder.videoView = (AlbumVideoView) targetView.findViewById(R.id.album_video);
                galleryHolder.footerLayout = (ViewGroup)targetView.findViewById(R.id.card_topic_side);
                galleryHolder.separator = (ViewGroup)targetView.findViewById(R.id.rl_more_topic);
                targetView.setTag(galleryHolder);
            } else {
                galleryHolder = (GalleryHolder) targetView.getTag();
            }

            galleryHolder.textView.setRichTextMode(true);

            // An unknown type string falls back to the text state.
            ItemState state = ItemState.VIEW_TXT;

            if (item.getType().equals("text")) {
                state = ItemState.VIEW_TXT;
            } else if (item.getType().equals("image")){
                state = ItemState.VIEW_IMG;
            } else if (item.getType().equals("game")) {
                state = ItemState.VIEW_GAME;
            } else if (item.getType().equals("video")) {
                state = ItemState.VIEW_VIDEO;
            }
            // Only the last topic media shows the footer with votes, points, share and the ad
            // slot. Earlier rows hide it, so the footer is bound once per pass through the topic.
            if (childType == ((EvrefenForumDetailModel) items.get(groupType)).getMedias().size() - 1) {
                galleryHolder.footerLayout.setVisibility(View.VISIBLE);
                bindMediaFooter(galleryHolder.footerLayout, (EvrefenForumDetailModel) items.get(groupType), adModel);
            } else {
                galleryHolder.footerLayout.setVisibility(View.GONE);
            }
            // The state step picks the visible album view and its viewing state before
            // bindMediaItem fills the content.
            bindMediaState(state, galleryHolder, groupType, childType, ((EvrefenForumDetailModel) items.get(groupType)).getMedias().size());
            bindMediaItem(item, galleryHolder, state);

            // The separator tap asks the fragment to refresh the topic media.
            galleryHolder.separator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.refreshMedia(true);
                }
            });
        } else if (type == 2) {
            if (targetView == null) {
                targetView = LayoutInflater.from(activity).inflate(R.layout.card_evaluate_detail, null);
                replyHolder = new ReplyHolder();
                replyHolder.deviceLabel  = (TextView) targetView.findViewById(R.id.tv_device);
                replyHolder.authorLabel = (TextView) targetView.findViewById(R.id.tv_evaluate_author);
                replyHolder.timeLabel = (TextView) targetView.findViewById(R.id.tv_time);
                replyHolder.replyActions = (ViewGroup)targetView.findViewById(R.id.rl_reply_actions);
                replyHolder.footerContainer = (ViewGroup)targetView.findViewById(R.id.rl_footer_container);
                replyHolder.agreeCountText = (TextView) targetView.findViewById(R.id.tv_nick_name);
                replyHolder.deleteButton = (TextView) targetView.findViewById(R.id.tv_delete_like);
                replyHolder.editButton = (TextView) targetView.findViewById(R.id.tv_edit_like);
                replyHolder.caiCountText = (TextView) targetView.findViewById(R.id.tv_evaluate_time);
                replyHolder.agreeCountLabel = (TextView) targetView.findViewById(R.id.tv_delete_label);
                replyHolder.caiCountLabel = (TextView) targetView.findViewById(R.id.tv_edit_label);
                replyHolder.replyCountText = (TextView) targetView.findViewById(R.id.tv_modify);
                replyHolder.scoreText = (TextView) targetView.findViewById(R.id.tv_agree_count);
                replyHolder.caiText = (TextView) targetView.findViewById(R.id.tv_cai_count);
                replyHolder.replyCountButton = (TextView) targetView.findViewById(R.id.tv_reply_count_button);
                replyHolder.authorAvatar = (SimpleDraweeView) targetView.findViewById(R.id.head_image);
                replyHolder.scoreBar = (RatingBar)targetView.findViewById(R.id.card_evaluate_ratingbar);
                replyHolder.editContainer = (ViewGroup) targetView.findViewById(R.id.rl_edit_container);
                replyHolder.contentText = (ExpandableTextView) targetView.findViewById(R.id.tv_evaluate_content);
                replyHolder.deviceContainer = (ViewGroup) targetView.findViewById(R.id.rl_device_container);
                replyHolder.replyBody = (ViewGroup) targetView.findViewById(R.id.rl_reply_body);
                replyHolder.replyFooter = (ViewGroup) targetView.findViewById(R.id.rl_reply_footer);
                replyHolder.replyIconLeft = (ImageView) targetView.findViewById(R.id.tv_reply_left);
                replyHolder.replyCountLabel = (TextView) targetView.findViewById(R.id.tv_reply_label);
                replyHolder.agreeIcon = (ImageView) targetView.findViewById(R.id.iv_good_icon);
                replyHolder.caiIcon = (ImageView) targetView.findViewById(R.id.iv_reply_bad);
                replyHolder.replyContainer = (RelativeLayout) targetView.findViewById(R.id.rl_evrefen_reply_detail);
                replyHolder.authIcon = (ColorSimpleDraweeView) targetView.findViewById(R.id.iv_auth);
                replyHolder.authNameText = (TextView) targetView.findViewById(R.id.tv_evrefen_nick_name);
                replyHolder.replyMoreLayout = (RelativeLayout) targetView.findViewById(R.id.rl_reply_more_layout);
                replyHolder.replyText1 = (TextView) targetView.findViewById(R.id.tv_reply_1);
                replyHolder.replyText2 = (TextView) targetView.findViewById(R.id.tv_reply_2);
                replyHolder.replyText3 = (TextView) targetView.findViewById(R.id.tv_reply_3);
                replyHolder.gameTimeText = (TextView) targetView.findViewById(R.id.tv_game_time);
                replyHolder.replyMoreText = (TextView) targetView.findViewById(R.id.tv_more_reply);
                replyHolder.divider = targetView.findViewById(R.id.view_reply_divine);
                replyHolder.titleText = (TextView) targetView.findViewById(R.id.tv_title);
                targetView.setTag(replyHolder);
            } else {
                replyHolder = (ReplyHolder) targetView.getTag();
            }
            EvaluateItemModel model = (EvaluateItemModel)items.get(groupType);
            // The header bar shows only on the first evaluation after a non-evaluation group. With
            // groups [topic, floor, evaluation, evaluation], group 2 shows it and group 3 hides
            // it. The index check keeps groupType - 1 from going below 0.
            bindReplyViewHolder(replyHolder, model, groupType - 1 >=0 && !(items.get(groupType - 1) instanceof EvaluateItemModel));
        }
        return targetView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The topic's children are all its media, or none when the list is null.
        if (groupPosition == 0) {
            EvrefenForumDetailModel topic = (EvrefenForumDetailModel) items.get(0);
            if (topic.getMedias() != null) {
                return topic.getMedias().size();
            } else {
                return 0;
            }
        } else if (items.get(groupPosition) instanceof TopicCommentModel) {
            // 计算显示元素的数量
            int visibleCount = countVisibleMedias(((TopicCommentModel) items.get(groupPosition)).getMedias(), (TopicCommentModel) items.get(groupPosition));
            ((TopicCommentModel) items.get(groupPosition)).setCount(visibleCount);
            // The count is stored on the model because getChildView needs it to find the last
            // visible child. countVisibleMedias runs on each call, clamping texts again while the
            // line limit is on.
            return visibleCount;
        } else if (items.get(groupPosition) instanceof EvaluateItemModel) {
            // An evaluation group has exactly one child, the card itself.
            return 1;
        }
        // Groups of any other class have no children.
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        // Returns the model at the position; position 0 is the topic.
        return items.get(i);
    }

    @Override
    public int getGroupCount() {
        // Before setItems is called the list shows no groups instead of failing.
        if (items == null)  {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are positions too, so they shift when a comment is removed, matching
        // hasStableIds returning false.
        return i;
    }

    @Override
    public int getGroupType(int i) {
        // Position 0 is the topic whatever its class. Other positions map by class, and unknown
        // classes are treated as 1.
        if (i == 0) {
            return 0;
        } else if (items.get(i) instanceof TopicCommentModel) {
            return 1;
        } else if (items.get(i) instanceof EvaluateItemModel) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getGroupTypeCount() {
        // Three group layouts. Only floors have a real header; the topic and evaluation groups get
        // a plain divider.
        return 3;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        View targetView = view;
        // Any exception while binding, such as a model of the wrong class at a floor position, is
        // printed, and the view in hand is returned.
        try {
            int groupType = getGroupType(i);
            if (groupType == 1) {
                final TopicCommentModel model = (TopicCommentModel) items.get(i);
                GroupHeaderHolder holder = null;
                if (view == null) {
                    holder = new GroupHeaderHolder();
                    // Inflated against the parent without attaching, so the root layout params of
                    // the layout are kept.
                    targetView = LayoutInflater.from(activity).inflate(R.layout.card_topic_floor, viewGroup, false);
                    holder.avatar = (SimpleDraweeView) targetView.findViewById(R.id.sdv_floor);
                    holder.nameText = (TextView) targetView.findViewById(R.id.tv_evrefen_nick_name);
                    holder.floorTag = (TextView) targetView.findViewById(R.id.tv_master);
                    holder.floorText = (TextView) targetView.findViewById(R.id.tv_floor);
                    holder.replyButton = (TextView) targetView.findViewById(R.id.tv_edit_like);
                    holder.shareButton = (TextView) targetView.findViewById(R.id.tv_modify);
                    holder.forwardButton = (TextView) targetView.findViewById(R.id.tv_delete_label);
                    holder.ownerLayout = targetView.findViewById(R.id.rl_edit_container);
                    holder.authIcon = (ColorSimpleDraweeView) targetView.findViewById(R.id.iv_auth);
                    holder.authNameText = (TextView) targetView.findViewById(R.id.tv_auth_name);
                    holder.topDivider = targetView.findViewById(R.id.rl_reply_actions);
                    holder.sectionLayout = targetView.findViewById(R.id.ll_section_master);
                    targetView.setTag(holder);
                } else {
                    holder = (GroupHeaderHolder) targetView.getTag();
                }
                // ReflectUtils.chainBroken checks the getter chain to the anchor's image. When the
                // chain is broken, an empty URI is set so a recycled row does not keep the
                // previous avatar.
                if (!ReflectUtils.chainBroken(model , "getAnchor().getAbsImage()")) {
                    holder.avatar.setImageURI(Uri.parse(model.getAnchor().getAbsImage()));
                } else {
                    holder.avatar.setImageURI(Uri.parse(""));
                }
                // A missing nickname sets empty text rather than leaving the recycled row's name.
                if (model.getAnchor().getAbstitle() != null) {
                    holder.nameText.setText(model.getAnchor().getAbstitle());
                } else {
                    holder.nameText.setText("");
                }
                // Floors 1 and 2 get their own names, and others read as the number plus "楼".
                // Floor 7 shows "7楼", and floor 1 shows "沙发".
                String floor = model.getFloor() + "楼";
                if (model.getFloor() == 1) {
                    floor = "沙发";
                } else if (model.getFloor() == 2) {
                    floor = "板凳";
                }
                // The floor's own author sees ownerLayout and not replyButton. Everyone else sees
                // only replyButton, whose tap files a complaint.
                if (model.getAnchor().getAbsId().equals(UserManager.getInstance().getCurrentGuid())) {
                    holder.replyButton.setVisibility(View.GONE);
                    holder.ownerLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.ownerLayout.setVisibility(View.GONE);
                    holder.replyButton.setVisibility(View.VISIBLE);
                }
                // The auth badge and name show only for a non-empty auth icon URL. A tap on either
                // opens the topic whose id the current config holds as the certification intro.
                if (model.getAnchor().getAuthIcon() != null &&
                        !TextUtils.isEmpty(model.getAnchor().getAuthIcon())) {
                    holder.authIcon.setVisibility(View.VISIBLE);
                    holder.authNameText.setVisibility(View.VISIBLE);
                    holder.authIcon.loadImageWithPlaceholder(model.getAnchor().getAuthIcon(), holder.authIcon, false);
                    holder.authNameText.setText(model.getAnchor().getAuthName());
                } else {
                    holder.authIcon.setVisibility(View.GONE);
                    holder.authNameText.setVisibility(View.GONE);
                }
                holder.authIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TopicDetailFragment.openTopic(activity, ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                    }
                });
                holder.authNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TopicDetailFragment.openTopic(activity, ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                    }
                });
                final TopicCommentModel topicModel = model;
                final TopicCommentModel finalModel = model;
                // shareButton starts editing this floor. A topic model is built carrying only the
                // floor's id, stat, update time and medias, and the topic's id is passed along.
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EvrefenForumDetailModel topic = new EvrefenForumDetailModel();
                        TopicCommentModel model = finalModel;
                        topic.setAbsId(topicModel.getAbsId());
                        topic.setStat(model.getStat());
                        topic.setUpdateTime(model.getUpdateTime());
                        topic.setMedias(model.getMedias());
                        PostTopicFragment.startReplyEdit(activity, topic, ((EvrefenForumDetailModel) items.get(0)).getAbsId());
                    }
                });
                // forwardButton carries the delete handler for this floor.
                holder.forwardButton.setOnClickListener(new DeleteClickListener(this, model));
                // The complaint is built as an evaluation model. It carries the floor's id, the
                // floor's first text as its title and a copy of the anchor's id, image and name,
                // and it is filed under "bbs".
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EvaluateItemModel model = new EvaluateItemModel();
                        EvaluateItemAnchorModel anchorModel = new EvaluateItemAnchorModel();
                        model.setAbsId(finalModel.getAbsId());
                        model.setAbstitle(getFirstText(finalModel.getMedias()));
                        anchorModel.setAbsId(finalModel.getAnchor().getAbsId());
                        anchorModel.setAbsImage(finalModel.getAnchor().getAbsImage());
                        anchorModel.setAbstitle(finalModel.getAnchor().getAbstitle());
                        model.setAnchor(anchorModel);
                        ComplainFragment.startComplain(activity, "bbs", model);
                    }
                });
                // The current user takes precedence: when they also wrote the topic, the tag reads
                // "我", not "楼主".
                if (model.getAnchor() != null) {
                    if (model.getAnchor().getAbsId().equals(UserManager.getInstance().getCurrentGuid())) {
                        holder.floorTag.setVisibility(View.VISIBLE);
                        holder.floorTag.setText("我");
                    } else if (landlordId != null && model.getAnchor().getAbsId().equals(landlordId)) {
                        holder.floorTag.setVisibility(View.VISIBLE);
                        holder.floorTag.setText("楼主");
                    } else {
                        holder.floorTag.setVisibility(View.GONE);
                    }
                } else {
                    holder.floorTag.setVisibility(View.GONE);
                }
                // The avatar and the nickname both open the floor author's profile.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OtherUserMoreFragment.openOtherUserMore(activity, finalModel.getAnchor().getAbsId());
                    }
                });
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OtherUserMoreFragment.openOtherUserMore(activity, finalModel.getAnchor().getAbsId());
                    }
                });
                holder.floorText.setText(floor);
                // A tap anywhere else on the header opens the floor's reply detail.
                targetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ForumReplyDetailFragment.startReplyActivity(activity, finalModel.getAbsId());
                    }
                });
                // The top divider shows only on a floor that follows a non-floor group, such as
                // the first floor after the topic or after an evaluation card.
                if (i - 1 >= 0) {
                    if (items.get(i - 1) instanceof TopicCommentModel) {
                        holder.topDivider.setVisibility(View.GONE);
                    } else {
                        holder.topDivider.setVisibility(View.VISIBLE);
                    }
                }

                // The section layout is visible only when SectionMasterChecker accepts the floor's
                // section info. Its tap opens OfflineReasonDialog labelled "回复" with a
                // ReportDialogCallback for this floor.
                if (SectionMasterChecker.isSectionMaster(model.getSectionInfo())) {
                    holder.sectionLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.sectionLayout.setVisibility(View.GONE);
                }
                holder.sectionLayout.setOnClickListener(v -> new OfflineReasonDialog(activity, new ReportDialogCallback(this, model), "回复").show());
            } else if (groupType == 0) {
                // Topic and evaluation groups inflate a fresh divider on every call and do not
                // reuse the passed view.
                targetView = LayoutInflater.from(activity).inflate(R.layout.common_divider, null);
            } else if (groupType == 2) {
                targetView = LayoutInflater.from(activity).inflate(R.layout.common_divider, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetView;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   //取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, which needs half the bytes of ARGB_8888 because it stores
        // no alpha. An 80x80 bitmap takes 12,800 bytes instead of 25,600.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     //建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         //建立对应bitmap的画布
        // Bounds are set to the full intrinsic size before drawing, because a drawable paints only
        // inside its current bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      //把drawable内容画到画布中
        return bitmap;
    }

    private void expandComment(TopicCommentModel model) {
        List<AlbumItemModel> items = model.getMedias();
        // Clearing the line limit makes countVisibleMedias return every item on the next count.
        model.setExtend(true);
        model.setLineLimit(false);
        for (AlbumItemModel i : items) {
            // Each item loses the maxLine clamp that the line budget may have set.
            i.setExtend(true);
            i.setMaxLine(Integer.MAX_VALUE);
        }
        // The refresh makes the list recount children and rebind, so the whole floor appears and
        // the expand hint goes away.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that change when items are removed, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child can be selected, including topic media and evaluation cards.
        return true;
    }

    public void releaseAd() {
        if (tencentAdHelper != null) {
            // The loader is destroyed and dropped, so the next fallback load builds a new one with
            // whatever container it is given then.
            tencentAdHelper.destroyAd();
            tencentAdHelper = null;
        }
    }
    private void loadTencentAd(ViewGroup container) {
        TencentAdConfig config = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        // A load is tried only when the config holds both the topic-detail slot id and the app
        // media id, and the container exists and is not yet visible. A container already showing
        // is left alone.
        if (config != null && !TextUtils.isEmpty(config.getTopicDetailAdMidId()) &&
                !TextUtils.isEmpty(config.getAppMediaId()) &&
                container != null && container.getVisibility() != View.VISIBLE) {
            // The loader is built once with the container from the first call and then reused.
            if (tencentAdHelper == null) {
                tencentAdHelper = new NativeExpressAdLoader(activity, container);
            }
            // Asks for one ad using the app media id and the topic-detail slot id.
            tencentAdHelper.loadAd(1, config.getAppMediaId(), config.getTopicDetailAdMidId());
        }
    }
    private void bindAdView(View adView , ViewGroup flowContainer) {
        // Without an own ad, its slot is hidden and the fallback container gets a load attempt.
        if (this.adModel == null) {
            adView.setVisibility(View.GONE);
            loadTencentAd(flowContainer);
        } else {
            // With an own ad, its slot is shown and the fallback container is hidden, so only one
            // ad shows.
            adView.setVisibility(View.VISIBLE);
            flowContainer.setVisibility(View.GONE);
            EvrefenAdView adViewEvrefen = (EvrefenAdView)adView.findViewById(R.id.ad_view);
            if (adViewEvrefen != null) {
                adViewEvrefen.bindAd(adModel);
                adViewEvrefen.setClickListener(new EvrefenImgView.AdClickListener() {
                    @Override
                    public void onAdClick(EvrefenImgView view, AdItem adModel) {
                        // A click acts on the clicked ad's type and parameter, then reports a
                        // click stat for the topic-detail middle position.
                        AdClickHandler.handleAdAction(adModel.getAdModel().getType(), adModel.getAdModel().getParam(), activity);
                        AdStatReporter.reportAdStat(TopicCommentAdapter.this.adModel.getAdModel().getStatId(), AdConstants.topicDetailMiddle, AdConstants.clickAction, null);
                    }
                });
            }
            // A show stat is reported each time the footer binds, so every rebind of the same ad
            // reports it again.
            if (adModel.getAdModel() != null)
                AdStatReporter.reportAdStat(this.adModel.getAdModel().getStatId(), AdConstants.topicDetailMiddle, AdConstants.showAction, null);
        }
    }

    /**
     * 游戏评价卡片绑定
     * @param holder 评价卡片的ViewHolder
     * @param model 评价
     * @param showHeader 是否显示顶部栏
     */
    private void bindReplyViewHolder(final ReplyHolder holder, final EvaluateItemModel model, boolean showHeader) {
        // The card's body, footer and divider are set to the same fixed state on every bind,
        // whatever a recycled view showed before.
        holder.divider.setVisibility(View.GONE);
        holder.replyBody.setVisibility(View.VISIBLE);
        holder.replyFooter.setVisibility(View.GONE);
        // Play time shows as "游戏时长" followed by the formatted duration; an empty format hides the
        // line.
        String duration = DateUtils.formatDuration(model.getDuration());
        if (!TextUtils.isEmpty(duration)) {
            holder.gameTimeText.setVisibility(View.VISIBLE);
            holder.gameTimeText.setText("游戏时长" + duration);
        } else {
            holder.gameTimeText.setVisibility(View.GONE);
        }
        // The child reply block shows only when the evaluation has at least one child reply;
        // otherwise the whole block is hidden.
        if (model.getChildReply() != null && model.getChildReply().getList() != null && model.getChildReply().getList().size() != 0) {
            holder.replyMoreLayout.setVisibility(View.VISIBLE);
            holder.replyMoreText.setVisibility(View.VISIBLE);
            // The link reads "全部" plus the total reply count plus "条回复". A total of 12 reads
            // "全部12条回复".
            holder.replyMoreText.setText("全部" + model.getReplyCount() + "条回复");
            if (model.getChildReply() != null && model.getChildReply().getList() != null) {
                int size = model.getChildReply().getList().size();
                // One to three child replies show that many lines and hide the link. Four or more
                // show the first three and keep the link, so 5 child replies show three lines and
                // the link.
                if (size == 1) {
                    holder.replyText1.setVisibility(View.VISIBLE);
                    holder.replyText2.setVisibility(View.GONE);
                    holder.replyText3.setVisibility(View.GONE);
                    holder.replyMoreText.setVisibility(View.GONE);
                    holder.replyText1.setText(buildChildReplySpan(model.getChildReply().getList().get(0), model, model.getAbsId()));
                    // LinkMovementMethod is what lets ClickableSpan taps fire inside a TextView.
                    holder.replyText1.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (size == 2) {
                    holder.replyText1.setVisibility(View.VISIBLE);
                    holder.replyText2.setVisibility(View.VISIBLE);
                    holder.replyText3.setVisibility(View.GONE);
                    holder.replyMoreText.setVisibility(View.GONE);
                    holder.replyText1.setText(buildChildReplySpan(model.getChildReply().getList().get(0), model, model.getAbsId()));
                    holder.replyText2.setText(buildChildReplySpan(model.getChildReply().getList().get(1), model, model.getAbsId()));
                    holder.replyText1.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText2.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (size == 3) {
                    holder.replyText1.setVisibility(View.VISIBLE);
                    holder.replyText2.setVisibility(View.VISIBLE);
                    holder.replyText3.setVisibility(View.VISIBLE);
                    holder.replyMoreText.setVisibility(View.GONE);
                    holder.replyText1.setText(buildChildReplySpan(model.getChildReply().getList().get(0), model, model.getAbsId()));
                    holder.replyText2.setText(buildChildReplySpan(model.getChildReply().getList().get(1), model, model.getAbsId()));
                    holder.replyText3.setText(buildChildReplySpan(model.getChildReply().getList().get(2), model, model.getAbsId()));
                    holder.replyText1.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText2.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText3.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.replyText1.setVisibility(View.VISIBLE);
                    holder.replyText2.setVisibility(View.VISIBLE);
                    holder.replyText3.setVisibility(View.VISIBLE);
                    holder.replyMoreText.setVisibility(View.VISIBLE);
                    holder.replyText1.setText(buildChildReplySpan(model.getChildReply().getList().get(0), model, model.getAbsId()));
                    holder.replyText2.setText(buildChildReplySpan(model.getChildReply().getList().get(1), model, model.getAbsId()));
                    holder.replyText3.setText(buildChildReplySpan(model.getChildReply().getList().get(2), model, model.getAbsId()));
                    holder.replyText1.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText2.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText3.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            holder.replyMoreLayout.setVisibility(View.GONE);
        }
        // The all-replies link opens the evaluation's detail together with the game.
        holder.replyMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateDetailFragment.startDetailWithGame(activity, model, gameDetail);
            }
        });
        // The auth badge and its name show only for a non-empty auth icon URL; a missing name
        // shows empty text.
        if (model.getAnchor() != null && model.getAnchor().getAuthIcon() != null
                && !TextUtils.isEmpty(model.getAnchor().getAuthIcon())) {
            holder.authNameText.setText(!TextUtils.isEmpty(model.getAnchor().getAuthName()) ? model.getAnchor().getAuthName() : "");
            holder.authIcon.loadImageWithPlaceholder(model.getAnchor().getAuthIcon(), holder.authIcon, false);
            holder.authNameText.setVisibility(View.VISIBLE);
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authNameText.setVisibility(View.GONE);
            holder.authIcon.setVisibility(View.GONE);
        }
        // showHeader comes from getChildView and is true only for the first evaluation in a run.
        if (showHeader) {
            holder.replyActions.setVisibility(View.VISIBLE);
        } else {
            holder.replyActions.setVisibility(View.GONE);
        }
        holder.titleText.setText("游戏评价");
        holder.deviceLabel.setVisibility(View.GONE);
        holder.timeLabel.setVisibility(View.GONE);
        // The evaluation's author sees the delete action and the edit container. Others see
        // editButton, which files a complaint.
        if (model.getAnchor() != null && UserManager.getInstance().isMe(model.getAnchor().getAbsId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.editContainer.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.editContainer.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);
        }
        // caiCountLabel holds the device name and is hidden when there is none.
        if (TextUtils.isEmpty(model.getDevice())) {
            holder.deviceContainer.setVisibility(View.GONE);
        } else {
            holder.deviceContainer.setVisibility(View.VISIBLE);
            holder.caiCountLabel.setText(model.getDevice());
        }
        if (model.getAnchor() != null && !TextUtils.isEmpty(model.getAnchor().getAbsImage())) {
            holder.authorAvatar.setImageURI(Uri.parse(model.getAnchor().getAbsImage()));
        } else {
            holder.authorAvatar.setImageURI(Uri.parse("res://" + activity.getPackageName() + "/2131231242"));
        }
        // agreeCountText holds the author's nickname, not a count; a missing name shows empty
        // text.
        if (model.getAnchor() != null && !TextUtils.isEmpty(model.getAnchor().getAbstitle())) {
            holder.agreeCountText.setText(model.getAnchor().getAbstitle());
        } else {
            holder.agreeCountText.setText("");
        }
        // caiCountText holds the relative post time and is hidden when there is no update time.
        if (TextUtils.isEmpty(model.getUpdateTime())) {
            holder.caiCountText.setVisibility(View.GONE);
        } else {
            holder.caiCountText.setVisibility(View.VISIBLE);
            holder.caiCountText.setText(DateUtils.formatRelativeTimeString(model.getUpdateTime()));
        }
        // An empty listener makes the time clickable so a tap on it does nothing.
        holder.caiCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // replyIconLeft is the points help icon. replyCountLabel shows the evaluation's M-point
        // count, which vote responses later adjust.
        holder.replyIconLeft.setVisibility(View.VISIBLE);
        holder.replyCountLabel.setText(String.valueOf(model.getMPointCount()));
        holder.replyIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.replyCountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Vote icons are reset from the model's flags on every bind.
        if (model.isAgree()) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_good_s);
            holder.agreeIcon.setImageDrawable(drawable);
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_good_n);
            holder.agreeIcon.setImageDrawable(drawable);
        }
        if (model.isCai()) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_s);
            holder.caiIcon.setImageDrawable(drawable);
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_n);
            holder.caiIcon.setImageDrawable(drawable);
        }
        // caiText and scoreText hold the cai and agree counts. The vote handlers parse these texts
        // back with Integer.parseInt, so they must hold plain integers.
        holder.caiText.setText("" + model.getCaiCount());
        holder.scoreText.setText("" + model.getAgreeCount());
        holder.replyCountButton.setText("" + model.getReplyCount());
        // The reply count button opens the evaluation detail with the game.
        holder.replyCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateDetailFragment.startDetailWithGame(activity, model, gameDetail);
            }
        });
        // The second argument is true while the card is collapsed, so the expanded state survives
        // recycling. A null title shows empty text.
        if (model.getAbstitle() != null) {
            if (model.isExpanded()) {
                holder.contentText.setContentWithState(model.getAbstitle(), false);
            } else {
                holder.contentText.setContentWithState(model.getAbstitle(), true);
            }
        } else {
            holder.contentText.setContent("");
        }
        // The toggle flips the model's flag so the next bind restores the same state.
        holder.contentText.setOnToggleListener(new ExpandableTextView.OnToggleListener() {
            @Override
            public void onClick() {
                if (!model.isExpanded()) {
                    model.setExpanded(true);
                } else {
                    model.setExpanded(false);
                }
            }
        });
        // Taps on the inner text and on the whole view both open the evaluation detail.
        holder.contentText.findViewById(R.id.expandable_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateDetailFragment.startDetailWithGame(activity, model, gameDetail);
            }
        });
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateDetailFragment.startDetailWithGame(activity, model, gameDetail);
            }
        });
        // The avatar and the nickname both open the author's profile.
        holder.authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherUserMoreFragment.openOtherUserMore(activity, model.getAnchor().getAbsId());
            }
        });
        holder.agreeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherUserMoreFragment.openOtherUserMore(activity, model.getAnchor().getAbsId());
            }
        });
        holder.agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to login and no vote is made.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(activity);
                    return;
                }
                // A vote is sent only when the user has neither agreed nor cai'd. Once either flag
                // is set, the tap does nothing.
                if (!model.isAgree() && !model.isCai()) {
                    String mark;
                    if (model.isAgree()) {
                        mark = "2";
                    } else {
                        // The agree tap is logged as an analytics event before the mark is set.
                        AnalyticsFacade.onEvent(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.gameDetailSubviewClickKey,
                                EventKeys.commentAgreeKey, null);
                        mark = "1";
                    }
                    if (model.isAgree()) {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_good_n);
                        holder.agreeIcon.setImageDrawable(drawable);
                        int agreeCount = Integer.parseInt(holder.scoreText.getText().toString());
                        if (agreeCount > 0) {
                            holder.scoreText.setText("" + (agreeCount - 1));
                            model.setAgreeCount(agreeCount - 1);
                        } else {
                            holder.scoreText.setText("0");
                            model.setAgreeCount(0);
                        }
                        model.setIsAgree(false);
                    } else {
                        // The view and model change before the request is sent. The shown agree
                        // count is parsed and raised by one, the agree icon turns on and the cai
                        // icon off. For example, "4" becomes "5", and the model's agree count
                        // becomes 5.
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_good_s);
                        int agreeCount = Integer.parseInt(holder.scoreText.getText().toString());
                        holder.scoreText.setText("" + (agreeCount + 1));
                        holder.agreeIcon.setImageDrawable(drawable);
                        holder.caiIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_n));
                        model.setIsAgree(true);
                        model.setAgreeCount(agreeCount + 1);
                        int caiCount = Integer.parseInt(holder.caiText.getText().toString());
                        if (model.isCai()) {
                            if (caiCount > 0) {
                                holder.caiText.setText("" + (caiCount - 1));
                                model.setCaiCount(caiCount - 1);
                            } else {
                                holder.caiText.setText("0");
                                model.setCaiCount(0);
                            }
                        }
                        model.setIsCai(false);
                    }
                    // The request carries the evaluation id, the type "comment" and the mark.
                    FollowManager.followUser(model.getAbsId(), "comment", mark, new ResponseCallback() {
                        @Override
                        public void onResponse(TaskModel task) {
                            // Only a result of "200" is acted on; other results leave the
                            // optimistic change in place.
                            if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                                if (holder.replyCountLabel != null && task.getReturnModel() != null && task.getReturnModel() instanceof FollowResponseModel) {
                                    FollowResponseModel responseModel = (FollowResponseModel) task.getReturnModel();
                                    // The returned points delta is added to the shown M-point
                                    // count and clamped at 0, then stored on the model. 10 plus -3
                                    // gives 7, and 2 plus -5 gives 0.
                                    int total = Integer.valueOf(holder.replyCountLabel.getText().toString()) + responseModel.getMPointCount();
                                    if (total < 0) {
                                        total = 0;
                                    }
                                    holder.replyCountLabel.setText("" + total);
                                    model.setMPointCount(total);
                                }
                                CountRequestModel requestModel = (CountRequestModel) task.getRequestModel();
                                // The user task is reported only while "declare_game_comment" is
                                // available. The addition object is filled when the request's mark
                                // matches; otherwise null is sent. Both task callbacks ignore the
                                // outcome.
                                if (UsrTaskManager.getInstance().isTaskAvailable("declare_game_comment")) {
                                    UsrTaskAdditionObj additionObj = null;
                                    if (requestModel.getMark() == "1" || requestModel.getMark() == "2") {
                                        additionObj = new UsrTaskAdditionObj();
                                        additionObj.setGame_commentid(requestModel.getAbsId());
                                        additionObj.setAction("praise");
                                    }
                                    UsrTaskManager.getInstance().doTaskWithAddition("declare_game_comment", additionObj, new UsrTaskManager.DoTaskCallback() {
                                        @Override
                                        public void onSuccess(String taskId, long score, String taskMessage) {

                                        }

                                        @Override
                                        public void onFailure(String taskId, String errorMessage) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        // Mirrors the agree handler with marks "5" and "6", the cai analytics key and the two
        // icons' roles swapped.
        holder.caiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(activity);
                    return;
                }
                if (!model.isAgree() && !model.isCai()) {
                    String mark;
                    if (model.isCai()) {
                        mark = "6";
                    } else {
                        AnalyticsFacade.onEvent(RunningEnvironment.getInstance().getApplicationContext(), EventKeys.gameDetailSubviewClickKey,
                                EventKeys.commentCaiKey, null);
                        mark = "5";
                    }
                    if (model.isCai()) {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_n);
                        holder.caiIcon.setImageDrawable(drawable);
                        int caiCount = Integer.parseInt(holder.caiText.getText().toString());
                        if (caiCount > 0) {
                            holder.caiText.setText("" + (caiCount - 1));
                            model.setCaiCount(caiCount - 1);
                        } else {
                            holder.caiText.setText("0");
                            model.setCaiCount(0);
                        }
                        model.setIsCai(false);
                    } else {
                        // Optimistic cai: the shown cai count rises by one, the cai icon turns on
                        // and the agree icon off. For example, "3" becomes "4", and the model's
                        // cai count becomes 4.
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_evaluate_bad_s);
                        holder.caiIcon.setImageDrawable(drawable);
                        int caiCount = Integer.parseInt(holder.caiText.getText().toString());
                        holder.caiText.setText("" + (caiCount + 1));
                        holder.agreeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_evaluate_good_n));
                        model.setIsCai(true);
                        model.setCaiCount(caiCount + 1);
                        int agreeCount = Integer.parseInt(holder.scoreText.getText().toString());
                        if (model.isAgree()) {
                            if (agreeCount > 0) {
                                holder.scoreText.setText("" + (agreeCount - 1));
                                model.setAgreeCount(agreeCount - 1);
                            } else {
                                holder.scoreText.setText("0");
                                model.setAgreeCount(0);
                            }
                        }
                        model.setIsAgree(false);
                    }
                    FollowManager.followUser(model.getAbsId(), "comment", mark, new ResponseCallback() {
                        @Override
                        public void onResponse(TaskModel task) {
                            if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                                if (holder.replyCountLabel != null && task.getReturnModel() != null && task.getReturnModel() instanceof FollowResponseModel) {
                                    FollowResponseModel responseModel = (FollowResponseModel) task.getReturnModel();
                                    int total = Integer.valueOf(holder.replyCountLabel.getText().toString()) + responseModel.getMPointCount();
                                    if (total < 0) {
                                        total = 0;
                                    }
                                    holder.replyCountLabel.setText("" + total);
                                    model.setMPointCount(total);
                                }
                                CountRequestModel requestModel = (CountRequestModel) task.getRequestModel();
                                // The task report uses action "cai" when the mark matches.
                                if (UsrTaskManager.getInstance().isTaskAvailable("declare_game_comment")) {
                                    UsrTaskAdditionObj additionObj = null;
                                    if (requestModel.getMark() == "5" || requestModel.getMark() == "6") {
                                        additionObj = new UsrTaskAdditionObj();
                                        additionObj.setGame_commentid(requestModel.getAbsId());
                                        additionObj.setAction("cai");
                                    }
                                    UsrTaskManager.getInstance().doTaskWithAddition("declare_game_comment", additionObj, new UsrTaskManager.DoTaskCallback() {
                                        @Override
                                        public void onSuccess(String taskId, long score, String taskMessage) {

                                        }

                                        @Override
                                        public void onFailure(String taskId, String errorMessage) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        // editButton files a complaint under "app_evaluation" after a login check.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(activity);
                    return;
                }
                ComplainFragment.startComplain(activity, "app_evaluation", model);
            }
        });
        // replyCountText opens the edit screen for this evaluation, titled "修改评价".
        holder.replyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateFragment.launchWithTitle(activity, model, gameDetail, "修改评价");
            }
        });
        // agreeCountLabel is the delete action. The dialog wording depends on whether the
        // evaluation has earned any M points.
        holder.agreeCountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The point count is captured before the dialog so the toast can show the deducted
                // amount after removal.
                final int mPointCount = model.getMPointCount();
                CustomAlertDialog.AlertDialogBuilder builder;
                if (mPointCount > 0) {
                    builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                    builder.setTitle("提示");
                    builder.setMessage("删除评价后，该条评价的任务奖励和点赞奖励都将扣除");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            CommentHelper.deleteComment(model.getAbsId(), new ResponseCallback() {
                                @Override
                                public void onResponse(TaskModel task) {
                                    // On "200" the card is removed from items by equality and the
                                    // list refreshes. A reward toast then shows the deducted
                                    // points; 12 points reads "-12M币".
                                    if (task != null && task.getResult().equals("200")) {
                                        items.remove(model);
                                        notifyDataSetChanged();
                                        RewardToast rewardToast = new RewardToast(RunningEnvironment.getInstance().getApplicationContext());
                                        rewardToast.setTitle("删除评价");
                                        rewardToast.setSubtitle("奖励扣除");
                                        rewardToast.setDescription("-" + String.valueOf(mPointCount) + "M币");
                                        rewardToast.show();
                                    } else if (!TextUtils.isEmpty(task.getMessage())) {
                                        CenterToast toast = new CenterToast(activity);
                                        toast.setMessage(task.getMessage());
                                        toast.show();
                                    } else {
                                        CenterToast toast = new CenterToast(activity);
                                        toast.setMessage("删除失败！");
                                        toast.show();
                                    }
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                } else {
                    // With no points at stake, a plain confirmation is shown instead.
                    builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                    builder.setTitle("提示");
                    builder.setMessage("确定删除？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            CommentHelper.deleteComment(model.getAbsId(), new ResponseCallback() {
                                @Override
                                public void onResponse(TaskModel task) {
                                    if (task != null && task.getResult().equals("200")) {
                                        items.remove(model);
                                        notifyDataSetChanged();
                                        // Success shows the server's message, or "删除成功！" when it
                                        // sends none.
                                        if (!TextUtils.isEmpty(task.getMessage())) {
                                            CenterToast toast = new CenterToast(activity);
                                            toast.setMessage(task.getMessage());
                                            toast.show();
                                        } else {
                                            CenterToast toast = new CenterToast(activity);
                                            toast.setMessage("删除成功！");
                                            toast.show();
                                        }
                                    } else if (!TextUtils.isEmpty(task.getMessage())) {
                                        CenterToast toast = new CenterToast(activity);
                                        toast.setMessage(task.getMessage());
                                        toast.show();
                                    } else {
                                        CenterToast toast = new CenterToast(activity);
                                        toast.setMessage("删除失败！");
                                        toast.show();
                                    }
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
                // The builder from either branch is shown.
                builder.create().show();
            }
        });
        // Ratings move in steps of 0.1 and are the score halved, so a score of 8.6 gives 4.3. A
        // score of 0 or less hides the bar.
        holder.scoreBar.setStepSize(0.1f);
        if (model.getScore() <= 0) {
            holder.scoreBar.setVisibility(View.GONE);
        } else {
            holder.scoreBar.setVisibility(View.VISIBLE);
            holder.scoreBar.setRating(model.getScore() / 2.0f);
        }
        // The author label and footer container are always hidden on this screen.
        holder.authorLabel.setVisibility(View.GONE);
        holder.footerContainer.setVisibility(View.GONE);
        holder.replyIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_help_message, null);
                TextView message = (AppCompatTextView)popupView.findViewById(R.id.from_txt);
                // The popup is 150 by 100 dp and not focusable. The transparent background
                // together with outside touch lets a tap outside dismiss it.
                PopupWindow pop = new PopupWindow(popupView, DisplayUtils.dpToPx(activity, 150), DisplayUtils.dpToPx(activity, 100),
                        false);
                pop.setOutsideTouchable(true);
                pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // PopupPositionHelper works out the x and y offsets of the popup from the icon.
                PopupPositionHelper helper = new PopupPositionHelper(288);

                int[] loc = helper.calculateOffsets(holder.replyIconLeft, pop);
                // The text is four lines separated by newlines, and only the last line becomes a
                // link.
                SpannableString ss = new SpannableString("用户可为优质评价\n" +
                        "或主题点赞，增加\n" +
                        "评价或主题的收益\n" +
                        "点赞未获得收益说明");
                ClickableSpan blclickable = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (ConfigurationManager.getInstance().getCurrentConfig() != null &&
                                ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId() != null) {
                            String aboutId =  ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId();
                            TopicDetailFragment.openTopic(activity, aboutId);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        // The link is drawn underlined in red with no shadow.
                        ds.setColor(Color.parseColor("#CE5151"));
                        ds.clearShadowLayer();
                    }
                };
                // Each of the first three lines is 8 characters plus a newline, so index 27 starts
                // the last line and 36 ends it. The span covers "点赞未获得收益说明" and must be moved if
                // the text changes.
                ss.setSpan(blclickable,27,36,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setText(ss);
                message.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight keeps a tap on the link from flashing a colored
                // background.
                message.setHighlightColor(Color.parseColor("#00000000"));
                pop.showAsDropDown(holder.replyIconLeft, loc[0], loc[1]);
            }
        });
    }

    /**
     * 回复楼层中单个元素的绑定，最后一个元素同时显示底部栏和回复
     * @param holder 楼层元素的ViewHolder
     * @param item 元素
     * @param replies 回复列表
     * @param replyCount 回复总数
     * @param model 回复楼层
     * @param isLast 是否是最后一个显示的元素
     */
    private void bindTopicMedia(final MediaHolder holder, AlbumItemModel item, View view, List<EvaluateItemModel> replies,
            int replyCount, final TopicCommentModel model, boolean isLast) {
        // Exactly one of the four media views is made visible, chosen by the item's type. An
        // unknown type changes none of them.
        if (item.getType().equals("image")) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.gameContainer.setVisibility(View.GONE);
            int width = item.getImage().getWidth();
            int height = item.getImage().getHeight();
            // The scaled size from DisplayUtils.getScaledImageSize is written into the view's
            // params before the image loads.
            int[] size = DisplayUtils.getScaledImageSize(activity, width, height, 1, 0, 47, 15);
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.height = size[1];
            layoutParams.width = size[0];
            holder.imageView.loadImageWithPlaceholder(item.getImage().getUrl(), holder.imageView, false);
        } else if (item.getType().equals("text")) {
            holder.imageView.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.gameContainer.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            // maxLine is either the clamp set by countVisibleMedias or Integer.MAX_VALUE after
            // expandComment.
            holder.textView.setMaxLines(item.getMaxLine());
            holder.textView.setText(item.getText());
            // A tap on the text opens the floor's reply detail.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForumReplyDetailFragment.startReplyActivity(activity, model.getAbsId());
                }
            });
        } else if (item.getType().equals("game")) {
            holder.gameContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            final EvreFenGameDetailModel game = item.getGame();
            if (game != null) {
                // A tap on the game card opens its game detail.
                holder.gameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDetailFragment.openGameDetail(activity, game.getAbsId());
                    }
                });
                if (!TextUtils.isEmpty(game.getAbsImage())) {
                    holder.gameIcon.loadImageWithPlaceholder(game.getAbsImage(), holder.gameIcon, false);
                }
                holder.gameNameText.setText(game.getAbstitle());
                game.getPlatform();
                game.getPromot();
                // The promotion badge shows for promot values 1, 2 or 3 and is hidden otherwise.
                if (game.getPromot() != 1 && game.getPromot() != 2 && game.getPromot() != 3) {
                    holder.promotBadge.setVisibility(View.GONE);
                } else {
                    holder.promotBadge.setVisibility(View.VISIBLE);
                }
                holder.gameRating.setVisibility(View.VISIBLE);
                // The score is formatted, then parsed. A positive score fills the stars at half
                // its value, so 8.4 gives a rating of 4.2 and the text "8.4". A score of 0 falls
                // back to the primary score, and a parse error hides the stars and shows "评分过少".
                if (game.getStat() != null && game.getStat().getScore() != null) {
                    try {
                        float score = Float.parseFloat(MiscUtils.formatScore(game.getStat().getScore()));
                        if (score > 0.0f) {
                            holder.gameRating.setRating(score / 10.0f * 5.0f);
                            holder.gameScoreText.setText("" + score);
                        } else if (game.getStat().getPrimScore() != null) {
                            String primScore = game.getStat().getPrimScore();
                            try {
                                float primValue = Float.parseFloat(MiscUtils.formatScore(primScore));
                                if (primValue > 0.0f) {
                                    holder.gameRating.setRating(primValue / 10.0f * 5.0f);
                                    holder.gameScoreText.setText("" + primValue);
                                }
                            } catch (Exception e) {
                                holder.gameRating.setVisibility(View.GONE);
                                holder.gameScoreText.setText("评分过少");
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        holder.gameRating.setVisibility(View.GONE);
                        holder.gameScoreText.setText("评分过少");
                        e.printStackTrace();
                    }
                }
                // Tags are rebuilt on each bind, and the old ones are removed first so a recycled
                // card does not stack them.
                holder.platformTagLayout.removeAllViews();
                // Platform 1 adds "仅Android", platform 2 adds "仅iOS", and any other value adds no
                // platform tag.
                if (game.getPlatform() == 1) {
                    TextView tagView = new TextView(activity);
                    tagView.setText("仅Android");
                    tagView.setPadding(16, 6, 16, 6);
                    tagView.setTextColor(Color.parseColor("#919191"));
                    tagView.setTextSize(11.0f);
                    tagView.setBackgroundResource(R.drawable.game_tag_bg);
                    holder.platformTagLayout.addView(tagView);
                } else if (game.getPlatform() == 2) {
                    TextView tagView = new TextView(activity);
                    tagView.setText("仅iOS");
                    tagView.setPadding(16, 6, 16, 6);
                    tagView.setTextColor(Color.parseColor("#919191"));
                    tagView.setTextSize(11.0f);
                    tagView.setBackgroundResource(R.drawable.game_tag_bg);
                    holder.platformTagLayout.addView(tagView);
                }
                if (game.getTags() != null) {
                    for (int i = 0; i < game.getTags().size(); i++) {
                        TextView tagView = new TextView(activity);
                        tagView.setText(game.getTags().get(i).getValue());
                        tagView.setPadding(16, 6, 16, 6);
                        tagView.setTextSize(11.0f);
                        tagView.setTextColor(Color.parseColor("#919191"));
                        tagView.setBackgroundResource(R.drawable.game_tag_bg);
                        holder.platformTagLayout.addView(tagView);
                        // Layout params exist only once the tag has been added, so the 10 px left
                        // margin is applied after addView.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
                        layoutParams.leftMargin = 10;
                        tagView.setLayoutParams(layoutParams);
                    }
                }
                // An empty price clears the text left by a recycled card.
                if (!TextUtils.isEmpty(game.getPrice())) {
                    holder.gamePriceText.setText(game.getPrice());
                } else {
                    holder.gamePriceText.setText("");
                }
            }
        } else if (item.getType().equals("video")) {
            holder.gameContainer.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            // The video container is sized from the thumbnail like an image, and the thumbnail
            // loads only when it has a URL.
            AlbumItemVideoModel video = item.getVideo();
            if (video != null && video.getThumbnail() != null) {
                int width = video.getThumbnail().getWidth();
                int height = video.getThumbnail().getHeight();
                ViewGroup.LayoutParams layoutParams = holder.videoContainer.getLayoutParams();
                int[] size = DisplayUtils.getScaledImageSize(activity, width, height, 1, 0, 47, 15);
                layoutParams.width = size[0];
                layoutParams.height = size[1];
                holder.videoContainer.setLayoutParams(layoutParams);
                String url = video.getThumbnail().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    ColorSimpleDraweeView thumb = holder.videoThumb;
                    thumb.loadImageWithPlaceholder(url, thumb, false);
                }
            }
        }
        // The last visible child carries the floor's footer: time, vote counts, reply count,
        // expand hint and reply preview.
        if (isLast) {
            holder.replyContainer.setVisibility(View.VISIBLE);
            holder.footerBar.setVisibility(View.VISIBLE);
            holder.footerRow.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateUtils.formatRelativeTimeString(model.getUpdateTime()));
            // Vote counts come from the stat and the reply count from the reply block; without a
            // stat, none of the three is set.
            if (model.getStat() != null) {
                holder.agreeCountText.setText("" + model.getStat().getAgreeCount());
                holder.caiCountText.setText("" + model.getStat().getCaiCount());
                holder.replyCountText.setText("" + model.getReply().getCount());
            }
            // The expand hint shows while the floor is not extended, and its tap runs
            // expandComment.
            if (!model.isExtend()) {
                holder.expandHint.setVisibility(View.VISIBLE);
            } else {
                holder.expandHint.setVisibility(View.GONE);
            }
            if (replies != null && replies.size() != 0) {
                if (replies.size() == 1) {
                    holder.replyText1.setVisibility(View.VISIBLE);
                    holder.replyText2.setVisibility(View.GONE);
                    holder.replyText1.setText(buildReplySpan(replies.get(0), model.getAbsId()));
                    holder.replyText1.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText2.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (replies.size() >= 2) {
                    holder.replyText1.setVisibility(View.VISIBLE);
                    holder.replyText2.setVisibility(View.VISIBLE);
                    holder.replyText1.setText(buildReplySpan(replies.get(0), model.getAbsId()));
                    holder.replyText2.setText(buildReplySpan(replies.get(1), model.getAbsId()));
                    holder.replyText1.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyText2.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (replyCount > 2) {
                    holder.moreReplyText.setVisibility(View.VISIBLE);
                } else {
                    holder.moreReplyText.setVisibility(View.GONE);
                }
            } else {
                holder.replyContainer.setVisibility(View.GONE);
            }
        } else {
            // Other children hide every footer part, so the footer appears once per floor.
            holder.replyContainer.setVisibility(View.GONE);
            holder.expandHint.setVisibility(View.GONE);
            holder.footerBar.setVisibility(View.GONE);
            holder.footerRow.setVisibility(View.GONE);
        }
        // The hint's listener is set on every bind, whether or not the hint is visible.
        holder.expandHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandComment(model);
            }
        });
    }

    /**
     * 设置帖子的底部
     */
    public void bindMediaFooter(View bottomView , EvrefenForumDetailModel model , AdItem ad) {
        // Views are looked up on every bind rather than cached, since the footer is a sub-view of
        // whichever media row is last.
        final TextView agreeCountText = (TextView) bottomView.findViewById(R.id.tv_topic_agree_count);
        final ImageView agreeIcon = (ImageView) bottomView.findViewById(R.id.iv_topic_good);
        final ImageView agreeAnimation = (ImageView)bottomView.findViewById(R.id.iv_good_anim);
        final TextView caiCountText = (TextView) bottomView.findViewById(R.id.tv_topic_cai_count);
        final ImageView caiIcon = (ImageView) bottomView.findViewById(R.id.iv_footer_cai);
        final TextView replyCountText = (TextView) bottomView.findViewById(R.id.tv_topic_reply_count);
        final TextView pointCountText = (TextView) bottomView.findViewById(R.id.tv_user_points);
        final ImageView pointHelpIcon = (ImageView) bottomView.findViewById(R.id.iv_user_points_help);
        final View adView = bottomView.findViewById(R.id.ll_forum_ad);
        final ViewGroup shareLayout = (ViewGroup)bottomView.findViewById(R.id.ll_share);
        // Share asks the fragment to show its share dialog.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.showShareDialog();
            }
        });
        ViewGroup adMidLayout = (ViewGroup)bottomView.findViewById(R.id.app_ad);
        // The points help popup works the same way as the one on evaluation cards.
        pointHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_help_message, null);
                TextView message = (AppCompatTextView)popupView.findViewById(R.id.from_txt);
                PopupWindow pop = new PopupWindow(popupView, DisplayUtils.dpToPx(activity, 150), DisplayUtils.dpToPx(activity, 100),
                        false);
                pop.setOutsideTouchable(true);
                pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                PopupPositionHelper helper = new PopupPositionHelper(288);

                int[] loc = helper.calculateOffsets(pointHelpIcon, pop);
                SpannableString ss = new SpannableString("用户可为优质评价\n" +
                        "或主题点赞，增加\n" +
                        "评价或主题的收益\n" +
                        "点赞未获得收益说明");
                ClickableSpan blclickable = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (ConfigurationManager.getInstance().getCurrentConfig() != null &&
                                ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId() != null) {
                            String aboutId =  ConfigurationManager.getInstance().getCurrentConfig().getAboutMForumId();
                            TopicDetailFragment.openTopic(activity, aboutId);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#CE5151"));
                        ds.clearShadowLayer();
                    }
                };
                ss.setSpan(blclickable,27,36,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setText(ss);
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setHighlightColor(Color.parseColor("#00000000"));
                pop.showAsDropDown(pointHelpIcon, loc[0], loc[1]);
            }
        });
        // Only the selected state is set here; the layout holds the not-chosen pictures.
        if (model.isAgree()) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_good_s);
            agreeIcon.setImageDrawable(drawable);
        }
        if (model.isCai()) {
            Drawable caiDrawable = activity.getResources().getDrawable(R.drawable.cai_s);
            caiIcon.setImageDrawable(caiDrawable);
        }
        // Counts come from the topic's stat. The vote handlers later parse these texts back as
        // integers.
        agreeCountText.setText(model.getStat().getAgreeCount() + "");
        caiCountText.setText(model.getStat().getCaiCount() + "");
        replyCountText.setText(model.getStat().getReplyCount() + "");
        pointCountText.setText(String.valueOf(model.getStat().getMPointCount()));
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(activity);
                } else {
                    // A vote is sent only when neither flag is set. Once the user has agreed or
                    // cai'd, taps do nothing.
                    if (model.isAgree() || model.isCai()) {
                        return;
                    }
                    String mark = model.isAgree() ? "2" : "1";
                    if (model.isAgree()) {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_good_n);
                        agreeIcon.setImageDrawable(drawable);
                        int score = Integer.parseInt(agreeCountText.getText().toString());
                        if (score > 0) {
                            agreeCountText.setText((score - 1) + "");
                        } else {
                            agreeCountText.setText("0");
                        }
                        model.setIsAgree(false);
                    } else {
                        // Optimistic agree: the count rises by one, the like animation plays, the
                        // cai icon turns off and the model's flags change before the request.
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_good_s);
                        int score = Integer.parseInt(agreeCountText.getText().toString());
                        agreeCountText.setText((score + 1) + "");
                        model.getStat().setAgreeCount(score + 1); // a later redraw of the footer shows it
                        agreeIcon.setImageDrawable(drawable);
                        playLikeAnimation(agreeIcon, agreeAnimation);
                        Drawable caiDrawable = activity.getResources().getDrawable(R.drawable.cai_n);
                        caiIcon.setImageDrawable(caiDrawable);
                        model.setIsAgree(true);
                        int caiCount = Integer.parseInt(caiCountText.getText().toString());
                        if (model.isCai()) {
                            if (caiCount > 0) {
                                caiCountText.setText((caiCount - 1) + "");
                            } else {
                                caiCountText.setText("0");
                            }
                        }
                        model.setIsCai(false);
                    }
                    // The request carries the topic id, the type "topic" and the mark.
                    FollowManager.followUser(model.getAbsId(), "topic", mark, new ResponseCallback() {
                        @Override
                        public void onResponse(TaskModel task) {
                            if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                                if (pointCountText != null && task.getReturnModel() != null && task.getReturnModel() instanceof FollowResponseModel) {
                                    FollowResponseModel responseModel = (FollowResponseModel)task.getReturnModel();
                                    // The points delta from the response is added to the shown
                                    // count, clamped at 0, then stored on the stat. 5 plus -8
                                    // shows 0.
                                    int total = Integer.valueOf(pointCountText.getText().toString()) + responseModel.getMPointCount();
                                    if (total < 0) {
                                        total = 0;
                                    }
                                    pointCountText.setText(String.valueOf(total));
                                    model.getStat().setMPointCount(total);
                                }
                                CountRequestModel requestModel = (CountRequestModel) task.getRequestModel();
                                // The user task "declare_topic" is reported only while available,
                                // with action "praise" when the mark matches.
                                if (UsrTaskManager.getInstance().isTaskAvailable("declare_topic")) {
                                    UsrTaskAdditionObj additionObj = null;
                                    if (requestModel.getMark() == "1" || requestModel.getMark() == "2") {
                                        additionObj = new UsrTaskAdditionObj();
                                        additionObj.setAction("praise");
                                        additionObj.setTopicid(requestModel.getAbsId());
                                    }
                                    UsrTaskManager.getInstance().doTaskWithAddition("declare_topic", additionObj, new UsrTaskManager.DoTaskCallback() {
                                        @Override
                                        public void onSuccess(String taskId, long score, String taskMessage) {

                                        }

                                        @Override
                                        public void onFailure(String taskId, String errorMessage) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        caiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(activity);
                } else {
                    if (model.isAgree() || model.isCai()) {
                        return;
                    }
                    String mark = model.isCai() ? "6" : "5";
                    if (model.isCai()) {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.cai_n);
                        caiIcon.setImageDrawable(drawable);
                        int score = Integer.parseInt(caiCountText.getText().toString());
                        if (score > 0) {
                            caiCountText.setText((score - 1) + "");
                        } else {
                            caiCountText.setText("0");
                        }
                        model.setIsCai(false);
                    } else {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.cai_s);
                        caiIcon.setImageDrawable(drawable);
                        // Optimistic cai: the shake plays and the count rises by one. "0" becomes
                        // "1", and the stat's cai count becomes 1.
                        playShakeAnimation(caiIcon);
                        int score = Integer.parseInt(caiCountText.getText().toString());
                        caiCountText.setText((score + 1) + "");
                        model.getStat().setCaiCount(score + 1); // a later redraw of the footer shows it
                        Drawable goodDrawable = activity.getResources().getDrawable(R.drawable.icon_good_n);
                        agreeIcon.setImageDrawable(goodDrawable);
                        model.setIsCai(true);
                        int agreeCount = Integer.parseInt(agreeCountText.getText().toString());
                        if (model.isAgree()) {
                            if (agreeCount > 0) {
                                agreeCountText.setText((agreeCount - 1) + "");
                            } else {
                                agreeCountText.setText("0");
                            }
                        }
                        model.setIsAgree(false);
                    }
                    FollowManager.followUser(model.getAbsId(), "topic", mark, new ResponseCallback() {
                        @Override
                        public void onResponse(TaskModel task) {
                            if (String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                                if (pointCountText != null && task.getReturnModel() != null && task.getReturnModel() instanceof FollowResponseModel) {
                                    FollowResponseModel responseModel = (FollowResponseModel)task.getReturnModel();
                                    int total = Integer.valueOf(pointCountText.getText().toString()) + responseModel.getMPointCount();
                                    if (total < 0) {
                                        total = 0;
                                    }
                                    model.getStat().setMPointCount(total);
                                    pointCountText.setText(String.valueOf(total));
                                }
                                CountRequestModel requestModel = (CountRequestModel) task.getRequestModel();
                                if (UsrTaskManager.getInstance().isTaskAvailable("declare_topic")) {
                                    UsrTaskAdditionObj additionObj = null;
                                    // The task report uses action "cai" when the mark matches.
                                    if (requestModel.getMark() == "5" || requestModel.getMark() == "6") {
                                        additionObj = new UsrTaskAdditionObj();
                                        additionObj.setAction("cai");
                                        additionObj.setTopicid(requestModel.getAbsId());
                                    }
                                    UsrTaskManager.getInstance().doTaskWithAddition("declare_topic", additionObj, new UsrTaskManager.DoTaskCallback() {
                                        @Override
                                        public void onSuccess(String taskId, long score, String taskMessage) {

                                        }

                                        @Override
                                        public void onFailure(String taskId, String errorMessage) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        // Once the listeners are set, the ad slot is bound and the fragment fills the anchor
        // header inside this footer.
        bindAdView(adView, adMidLayout);
        fragment.initAnchorHeader(bottomView);
    }

    /**
     * 帖子详情的媒体内容绑定
     */
    public void bindMediaItem(final AlbumItemModel model , GalleryHolder holder , ItemState state) {
        if (state == ItemState.VIEW_IMG) {
            // Images are bound through the album image view with the flag true.
            holder.imageView.bindModel(model, true);
        } else if (state == ItemState.VIEW_GAME) {
            holder.gameView.bindContent(model);
        } else if (state == ItemState.VIEW_TXT) {
            // maxLines is applied before the content is bound.
            holder.textView.setMaxLines(model.getMaxLine());
            holder.textView.bindContent(model);
        } else if (state == ItemState.VIEW_VIDEO) {
            // The player container is looked up by containerId inside this video view and may be
            // null.
            final ViewGroup group = (ViewGroup) holder.videoView.findViewById(containerId);
            holder.videoView.setDetachListener(new AlbumVideoView.VideoDetachListener() {
                @Override
                public void onDetached(AlbumItemVideoModel videoModel, RelativeLayout container) {
                    // On detach, if the player container is still inside the view's container, it
                    // is removed and a ContainerBinder with the video and container is posted on
                    // the default EventBus for a subscriber to take over.
                    if (group != null && container != null && group.getParent() == container) {
                        container.removeView(group);
                        ContainerBinder binder = new ContainerBinder();
                        binder.bindVideo(videoModel);
                        binder.setContainer(container);
                        org.greenrobot.eventbus.EventBus.getDefault().post(binder);
                    }
                }
            });
            holder.videoView.bindContent(model);
            // A video marked as playing is put in the play state; any other video shows its
            // preview state.
            if (model.getVideo() != null && model.getVideo().isPlaying()) {
                holder.videoView.updateViewState(ViewState.VIEW_VIDEO_PLAY);
            } else {
                holder.videoView.updateViewState(ViewState.VIEW_VIDEO_VIEW);
            }
        }
    }

    /**
     * 帖子详情的媒体状态绑定
     */
    private void bindMediaState(ItemState state , GalleryHolder holder , int groupPosition , final int groupChild , int groupSize) {
        // The topic's media list is captured so the image tap can build the browser's URL list.
        final List<AlbumItemModel> items = ((EvrefenForumDetailModel)this.items.get(groupPosition)).getMedias();
        // The separator shows only when footerVisible is on, and then only on the last media row.
        if (footerVisible) {
            if (groupChild == groupSize - 1) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
        } else {
            holder.separator.setVisibility(View.GONE);
        }
        if (state == ItemState.VIEW_TXT) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.textView.setViewState(ViewState.VIEW_TEXT_VIEW);
            // An empty listener makes text taps do nothing.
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
                    // Only an image in its viewing state opens the browser; in any other state the
                    // tap calls onRelease.
                    if (view instanceof AlbumImageView
                            && ViewState.VIEW_IMG_VIEW == ((AlbumImageView) view).getViewState()) {

                        // The fragment's activity is used when the adapter's own activity is null.
                        Activity activity = null;
                        if (TopicCommentAdapter.this.activity != null){
                            activity = TopicCommentAdapter.this.activity;
                        }else if(fragment != null){
                            activity = fragment.getActivity();
                        }
                        // A null browse model means there is no image URL, and nothing opens.
                        ImagesBrowseModel intentModel = buildImageBrowseModel(items, groupChild);
                        if (intentModel != null && activity != null) {
                            Intent intent = new Intent(activity, ImageBrowseActivity.class);
                            intent.putExtra("image_browse_object", intentModel);
                            activity.startActivity(intent);
                        }
                    } else {
                        holder.imageView.onRelease();
                    }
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
     * 文本字段颜色和点击事件处理
     */
    private SpannableString buildReplySpan(final EvaluateItemModel model , final String forumId) {

        String title = "";

        // A reply reads "author回复target : body", or "author : body" without a target.
        String authorName = model.getAuthorNameString();
        String replyName = model.getReplyAuthorNameString();
        if (!TextUtils.isEmpty(authorName)) {
            if (!TextUtils.isEmpty(replyName)) {
                title = authorName +  "回复" + replyName + " : ";
            } else {
                title = authorName + " : ";
            }
            title = title + model.getAbstitle();
        } else {
            // Without an author the text is only the body, with no spans. A null body reads
            // "null".
            title = "" + model.getAbstitle();
        }

        SpannableString spannerStr = new SpannableString(title);

        if (!TextUtils.isEmpty(authorName)) {
            // Example: author "Li", target "Wu" and body "hi" give "Li回复Wu : hi". The author span
            // covers 0 to 2, and the target span starts after the 2 characters of "回复", covering 4
            // to 6.
            spannerStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    OtherUserMoreFragment.openOtherUserMore(activity, model.getAnchor().getAbsId());
                }
            }, 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文本样式
            spannerStr.setSpan(new StyleSpan(Typeface.BOLD), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文本颜色
            spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(replyName)) {
                spannerStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        OtherUserMoreFragment.openOtherUserMore(activity, model.getReply().getAbsId());
                    }
                }, authorName.length() + 2, authorName.length() + 2 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new StyleSpan(Typeface.BOLD), authorName.length() + 2, authorName.length() + 2 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), authorName.length() + 2, authorName.length() + 2 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The rest of the text, from 6 to the end in the example, opens the reply detail of
            // the floor id passed in.
            spannerStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ForumReplyDetailFragment.startReplyActivity(activity, forumId);
                }
            }, authorName.length() + 2 + replyName.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), authorName.length() + 2 + replyName.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // NoUnderLineSpan spans the whole text so the clickable parts are not underlined.
            spannerStr.setSpan(new NoUnderLineSpan(), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannerStr;
    }

    /**
     * 文本字段颜色和点击事件处理
     */
    private SpannableString buildChildReplySpan(final EvaluateItemModel model, final EvaluateItemModel parent, final String forumId) {
        // A null reply gives empty text.
        if (model == null) {
            return new SpannableString("");
        }
        String title = "";

        // The author name is empty when the anchor or its name is missing, and then no spans are
        // set.
        String authorName = model.getAnchor() != null && model.getAnchor().getAbstitle() != null ? model.getAnchor().getAbstitle() : "";

        if (model.getAnchor() != null && model.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(model.getAnchor().getAuthIcon())) {
            // Each auth icon URL is passed to its loader with a null drawable.
            loadAnchorAuthIcon(model.getAnchor().getAuthIcon(), null);
        }

        if (model.getParent() != null && model.getParent().getAuthIcon() != null && !TextUtils.isEmpty(model.getParent().getAuthIcon())) {
            loadParentAuthIcon(model.getParent().getAuthIcon(), null);
        }

        String replyName = model.getParent() != null ? model.getParent().getAbstitle() : null;
        if (!TextUtils.isEmpty(authorName)) {
            if (!TextUtils.isEmpty(replyName)) {
                // The format adds spaces: "Li 回复 Wu : hi" puts the author at 0 to 2 and the target
                // after the 4 characters " 回复 ", at 6 to 8.
                title = authorName +  " 回复 " + replyName + " : ";
            } else {
                title = authorName  + " : ";
            }
            title = title + model.getAbstitle();
        } else {
            title = "" + model.getAbstitle();
        }

        SpannableString spannerStr = new SpannableString(title);

        if (!TextUtils.isEmpty(authorName)) {

            spannerStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (model.getAnchor() != null) {
                        OtherUserMoreFragment.openOtherUserMore(activity, model.getAnchor().getAbsId());
                    }
                }
            }, 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文本样式
            spannerStr.setSpan(new StyleSpan(Typeface.BOLD), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文本颜色
            spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (model.getParent() != null && replyName != null && !TextUtils.isEmpty(replyName)) {
                spannerStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (model.getParent() != null) {
                            OtherUserMoreFragment.openOtherUserMore(activity, model.getParent().getAbsId());
                        }
                    }
                }, authorName.length() + 4, authorName.length() + 4 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new StyleSpan(Typeface.BOLD), authorName.length() + 4, authorName.length() + 4 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), authorName.length() + 4, authorName.length() + 4 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The body span starts 2 characters after the target's end. In the example that is
                // 10, covering " hi" to the end, and a tap opens the parent evaluation's detail.
                spannerStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        EvaluateDetailFragment.startDetailWithGame(activity, parent, gameDetail);
                    }
                }, authorName.length() + 4 + 2 + replyName.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), authorName.length() + 4 + 2 + replyName.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new NoUnderLineSpan(), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Without a target, the body starts after the 3 characters " : ". "Li : hi" spans
                // 5 to 7.
                spannerStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        EvaluateDetailFragment.startDetailWithGame(activity, parent, gameDetail);
                    }
                }, authorName.length() + 3, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), authorName.length() + 3, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannerStr.setSpan(new NoUnderLineSpan(), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannerStr;
    }

    private ImagesBrowseModel buildImageBrowseModel(List<AlbumItemModel> items, int currentPos) {

        // No media means no browse model.
        if (CollectionUtils.isCollectionEmpty(items)) {
            return null;
        }
        String currentImgUrl = null;
        // The tapped item must be in range and have a URL; otherwise null is returned and nothing
        // opens.
        if (items.size() > currentPos && currentPos >= 0) {
            AlbumItemModel curr = items.get(currentPos);
            if ("image".equals(curr.getType()) && curr.getImage() != null  && !TextUtils.isEmpty(curr.getImage().getUrl())) {
                currentImgUrl = curr.getImage().getUrl();
            } else if ("video".equals(curr.getType()) && curr.getVideo() != null && curr.getVideo().getThumbnail() != null && !TextUtils.isEmpty(curr.getVideo().getThumbnail().getUrl())) {
                currentImgUrl = curr.getImage().getUrl();
            }
        }
        if (TextUtils.isEmpty(currentImgUrl)) {
            return null;
        }

        ImagesBrowseModel intentModel = new ImagesBrowseModel();
        ArrayList<String> imgUrlArray = new ArrayList<String>();
        // URLs are collected in media order, taking images' own URLs and videos' thumbnails and
        // skipping text and game items.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AlbumItemModel) {
                if ("image".equals(items.get(i).getType()) && items.get(i).getImage() != null && !TextUtils.isEmpty(items.get(i).getImage().getUrl())) {
                    imgUrlArray.add(items.get(i).getImage().getUrl());
                } else if ("video".equals(items.get(i).getType()) && items.get(i).getVideo() != null && items.get(i).getVideo().getThumbnail() != null && !TextUtils.isEmpty(items.get(i).getVideo().getThumbnail().getUrl())) {
                    imgUrlArray.add(items.get(i).getVideo().getThumbnail().getUrl());
                }
            }
        }

        if (CollectionUtils.isCollectionEmpty(imgUrlArray)) {
            return null;
        } else {
            intentModel.setImageUrlArray(imgUrlArray);

            int curPos = 0;
            // The start position is the tapped URL's index in the collected list. With [text,
            // image A, video thumb B, image C], tapping C gives [A, B, C] and position 2. A
            // duplicate URL resolves to its first index.
            if (imgUrlArray.contains(currentImgUrl)) {
                curPos = imgUrlArray.indexOf(currentImgUrl);
            }
            intentModel.setCurPos(curPos);
        }

        return intentModel;
    }

    private String getFirstText(List<AlbumItemModel> models) {
        if (models == null) {
            return "";
        } else {
            // Returns the first text item's text, or an empty string when there is none or the
            // list is null.
            for (AlbumItemModel model : models) {
                if (model.getType().equals("text")) {
                    return model.getText();
                }
            }
        }
        return "";
    }

    /**
     * Picks creator_tag when the URL contains "1.png" and certification_tag otherwise, then scales
     * it to 80 by 80 px with scaleDrawable.
     */
    private void loadAnchorAuthIcon(final String url, final Drawable drawable1) {

        Drawable drawable = url.contains("1.png") ?
                activity.getResources().getDrawable(R.drawable.creator_tag) :
                activity.getResources().getDrawable(R.drawable.certification_tag);

        Drawable authDrawable = scaleDrawable(drawable, 80, 80);
    }

    /**
     * Same choice and 80 by 80 px scaling as loadAnchorAuthIcon, applied to the parent's auth icon
     * URL.
     */
    private void loadParentAuthIcon(final String url, final Drawable drawable1) {
        Drawable drawable = url.contains("1.png") ?
                activity.getResources().getDrawable(R.drawable.creator_tag) :
                activity.getResources().getDrawable(R.drawable.certification_tag);

        Drawable authDrawable = scaleDrawable(drawable, 80, 80);
    }

    /**
     * 删除评论
     * @param model 要删除的评论
     */
    public void deleteComment(final TopicCommentModel model) {
        final String guid = model.getAbsId();
        // The loading dialog shows before the login check and is dismissed straight away when the
        // user is not logged in.
        final LoadingDialog dialog = new LoadingDialog(activity);
        final CenterToast toast = new CenterToast(activity);
        dialog.setMessage("请稍后");
        dialog.show();
        // A logged-out user gets a prompt whose confirm button starts login; no request is sent.
        if (!UserManager.getInstance().isLogin()) {
            dialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
            builder.setTitle("提示");
            builder.setMessage("请登录您的账号");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    UserManager.getInstance().doLogin(activity);
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        // A GET request for the comment id, built on the v3 base URL and the comment delete path.
        String url = ApiUrls.v3ApiBaseUrl;
        String formalUrl = ApiUrls.bbsCommentDeletePath;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        DelForumCommentRequestModel requestModel = new DelForumCommentRequestModel(url, formalUrl);
        requestModel.setAbsId(guid);
        // The current user's token, deadline and guid go with the request.
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.request(true, 2, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel task) {
                // The dialog is dismissed first. On "200" the floor is removed from items by
                // equality and the list refreshes, and the server's message is shown as a toast
                // either way.
                dialog.dismissWithCallback();
                String result = task.getMessage();
                if (String.valueOf(200).equals(task.getResult())) {
                    items.remove(model);
                    notifyDataSetChanged();
                }
                toast.setMessage(result);
                toast.show();
            }
        } , null);
    }

    /**
     * Set before the topic footer binds; a null value makes the footer use the fallback loader.
     */
    public void setAdModel (AdItem ad) {
        this.adModel = ad;
    }

    /**
     * Forwarded to evaluation detail and edit screens.
     */
    public void setGameDetail(EvreFenGameDetailModel gameDetail) {
        this.gameDetail = gameDetail;
    }

    /**
     * The list is kept by reference, so removals made here change the caller's list. Changes made
     * outside show after notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Id of the player container inside video views, used by bindMediaItem.
     */
    public void setContainerId (int id) {
        containerId = id;
    }

    /**
     * Controls the separator row on the last topic media; takes effect on the next bind.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    /**
     * Compared with each floor's anchor id to show the "楼主" tag.
     */
    public void setLandlordId(String landlordId) {
        this.landlordId = landlordId;
    }

    /**
     * Widgets of a topic media row. Only the album view matching the item's state is visible; the
     * separator row and the footer each show only on the last row.
     */
    class GalleryHolder {
        AlbumTextView textView;
        ForumGameView gameView;
        AlbumImageView imageView;
        AlbumVideoView videoView;
        ViewGroup separator;
        ViewGroup footerLayout;
    }

    /**
     * Widgets of a floor header. replyButton files a complaint, shareButton edits the floor,
     * forwardButton deletes it, and topDivider shows above the first floor of a run.
     */
    class GroupHeaderHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        TextView floorTag;
        TextView floorText;
        TextView replyButton;
        TextView shareButton;
        TextView forwardButton;
        View ownerLayout;
        ColorSimpleDraweeView authIcon;
        TextView authNameText;
        View topDivider;
        View sectionLayout;
    }

    /**
     * Widgets of an evaluation card. Several names differ from their use: agreeCountText shows the
     * nickname, caiCountText the time, caiCountLabel the device, scoreText and caiText the vote
     * counts, replyCountLabel the points, agreeCountLabel deletes and replyCountText edits.
     */
    class ReplyHolder {

        ViewGroup replyBody;
        ViewGroup replyFooter;
        RatingBar scoreBar;
        ViewGroup deviceContainer;
        ViewGroup editContainer;
        ViewGroup replyActions;
        ExpandableTextView contentText;
        RelativeLayout replyContainer;
        TextView replyText1;
        TextView replyText2;
        TextView replyText3;
        RelativeLayout replyMoreLayout;
        View divider;
        ViewGroup footerContainer;
        SimpleDraweeView authorAvatar;
        ImageView replyIconLeft;
        ImageView agreeIcon;
        ImageView caiIcon;
        TextView scoreText;
        TextView agreeCountText;
        TextView caiText;
        TextView caiCountText;
        TextView replyCountText;
        TextView agreeCountLabel;
        TextView gameTimeText;
        TextView caiCountLabel;
        TextView replyMoreText;
        TextView authorLabel;
        TextView deleteButton;
        TextView editButton;
        TextView titleText;
        TextView timeLabel;
        TextView replyCountLabel;

        TextView replyCountButton;

        TextView deviceLabel;
        ColorSimpleDraweeView authIcon;
        TextView authNameText;
    }

    /**
     * Widgets of a floor media row. Only the view matching the item's type is visible, and the
     * footer and reply fields are used on the last visible child only.
     */
    class MediaHolder {

        ColorSimpleDraweeView imageView;
        ColorSimpleDraweeView gameIcon;
        ColorSimpleDraweeView videoThumb;
        View videoContainer;
        View gameContainer;
        TextView textView;
        TextView replyText1;
        TextView replyText2;
        TextView timeText;
        TextView agreeCountText;
        TextView caiCountText;
        ImageView agreeIcon;
        ImageView caiIcon;
        TextView replyCountText;
        TextView gameNameText;
        TextView gameScoreText;
        View replyContainer;
        View expandHint;
        View footerRow;
        View promotBadge;
        ViewGroup footerBar;
        RatingBar gameRating;
        TextView gamePriceText;
        SingelLineLayout platformTagLayout;//游戏平台，游戏类别标签的容器
        TextView moreReplyText;
        View divider;
    }
}
