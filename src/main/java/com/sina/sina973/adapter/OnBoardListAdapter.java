/*
 * Binds rows of a mixed list of board entries: app reviews, forum topics and topic replies.
 * convert reads each item's type string and hands the row to bindAppReview or bindTopicOrReply;
 * both fill the same set of view ids, so one layout serves every type. Each bind shows or hides
 * parts of the row, fills text and images with fallbacks for empty values, and wires an agree
 * control that changes the model at once and reports the agree through FollowManager. Row, avatar
 * and board taps open detail screens through the Activity given to setActivity; until it is set,
 * or once it is finishing, those taps do nothing.
 */
package com.sina.sina973.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.overlay.RunningEnvironment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;
import com.sina.sina973.fragment.BoardTopicListFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.fragment.EvaluateDetailFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.ForumReplyDetailFragment;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.returnmodel.AnliModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.returnmodel.TopicSectionInfoModel;
import com.sina.sina973.returnmodel.TopicStatModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DisplayUtils;

import java.util.List;

/**
 * The item layout is shared by all entry types, so each bind method sets the visibility of the
 * rating bar and tag itself rather than trusting a recycled row's earlier state.
 */
public class OnBoardListAdapter extends BaseQuickAdapter<AnliModel, BaseViewHolder> {

    /**
     * Null until setActivity is called; every navigation tap checks it for null and isFinishing
     * before launching a screen.
     */
    private Activity activity;

    /**
     * The single layoutResId is used for all three entry types, since convert branches on the
     * data, not on the view type.
     */
    public OnBoardListAdapter(int layoutResId, @Nullable List<AnliModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnliModel item) {
        // The type string picks the binder: "app_review" goes to bindAppReview, "topic" and
        // "topic_reply" go to bindTopicOrReply with the reply flag false or true. Any other value
        // binds nothing.
        String type = item.getType();
        switch (type) {
            case "app_review":
                bindAppReview(helper, item);
                break;
            case "topic":
                bindTopicOrReply(helper, item, false);
                break;
            case "topic_reply":
                bindTopicOrReply(helper, item, true);
                break;
        }
    }

    /**
     * Fills a review row: the game's icon and title on the left, the reviewer's avatar and name,
     * the star rating, the review text and the agree control, then sets three navigation taps.
     */
    void bindAppReview(final BaseViewHolder helper, AnliModel item) {
        SimpleDraweeView sectionImage = helper.getView(R.id.thumb_image_item);
        SimpleDraweeView anchorAvatar = helper.getView(R.id.avatar_image_item);
        TextView anchorName = helper.getView(R.id.tv_post_name_item);
        TextView sectionName = helper.getView(R.id.tv_post_text_item);
        TextView tag = helper.getView(R.id.views_item);
        RatingBar ratingBar = helper.getView(R.id.pingfen);
        TextView content = helper.getView(R.id.card_pinglun);
        View boardClickView = helper.getView(R.id.thumb_click_ll);
        View anchorClickView = helper.getView(R.id.header_click_ll);

        final TextView agreeCountTV = helper.getView(R.id.views_item_detail);
        ImageView agreeIcon = helper.getView(R.id.agree_item);
        View agreeClickView = helper.getView(R.id.ll_agree);

        final EvreFenGameDetailModel app = item.getApp();
        final EvaluateItemModel appReview = item.getAppReview();
        // The tag text is set but then hidden, and the rating bar is made visible here as a
        // default because a topic row bound into this view earlier will have hidden it.
        tag.setText("精彩评价");
        tag.setVisibility(View.GONE);
        ratingBar.setVisibility(View.VISIBLE);

        // With no app, the thumbnail and section name are left as they were in the recycled view.
        if (app != null) {
            String icon = app.getAbsImage();
            if (TextUtils.isEmpty(icon)) {
                FrescoImgUtil.setDefaultIcon(sectionImage);
            } else {
                sectionImage.setImageURI(Uri.parse(icon));
            }

            String name = app.getAbstitle();
            if (TextUtils.isEmpty(name)) {
                sectionName.setText("");
            } else {
                sectionName.setText(name);
            }
        }

        final EvaluateItemModel model = item.getAppReview();
        if (model != null) {
            EvaluateItemAnchorModel anchorModel = model.getAnchor();
            if (anchorModel != null) {
                String icon = anchorModel.getAbsImage();
                if (TextUtils.isEmpty(icon)) {
                    FrescoImgUtil.setDefaultHeader(anchorAvatar);
                } else {
                    anchorAvatar.setImageURI(Uri.parse(icon));
                }

                String name = anchorModel.getAbstitle();
                if (TextUtils.isEmpty(name)) {
                    anchorName.setText("");
                } else {
                    anchorName.setText(name);
                }
            }

            // Scores at or below zero hide the bar entirely; otherwise the bar shows half the
            // score, so a score of 8 shows 4 stars.
            if (model.getScore() <= 0) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(model.getScore() / 2);
            }

            String abstitle = model.getAbstitle();
            if (TextUtils.isEmpty(abstitle)) {
                content.setText("");
            } else {
                // Only "\n" characters are removed, so "good\ngame" shows as "goodgame"; carriage
                // returns are kept.
                content.setText(abstitle.replaceAll("\n", ""));
            }
            agreeCountTV.setText(model.getAgreeCount() + "");
            // The agree tap needs a logged-in user; otherwise it starts login and changes nothing.
            // On success it marks the model, disables further taps, sends the agree, records it
            // locally and bumps the shown count by one.
            agreeClickView.setOnClickListener(v -> {
                if (UserManager.getInstance().isLogin()) {
                    model.setIsAgree(true);
                    agreeClickView.setClickable(false);
                    FollowManager.followUser(model.getAbsId(), "comment", "1", null);
                    // The local record is keyed by "comment" plus the current user's guid, so
                    // agrees are kept per user and per kind of target.
                    FollowManager.addFollow("comment" + UserManager.getInstance().getCurrentGuid(), model.getAbsId());
                    agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan_h));
                    // The count is raised on the model as well as the view, so a later rebind of
                    // this row still shows the new number.
                    model.setAgreeCount(model.getAgreeCount() + 1);
                    agreeCountTV.setText(model.getAgreeCount() + "");
                } else {
                    UserManager.getInstance().doLogin(activity);
                }
            });
            // This check has to follow setOnClickListener, because setting a listener makes an
            // Android view clickable again; here an already agreed item is switched back to
            // unclickable with the filled icon.
            if (model.isAgree()) {
                agreeClickView.setClickable(false);
                agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan_h));
            } else {
                agreeClickView.setClickable(true);
                agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan));
            }
        }

        // A tap anywhere on the row opens the review detail, which needs a review with a non-empty
        // id; the game model is passed along and may be null.
        DisplayUtils.setThrottledClickListener(helper.getConvertView(), v -> {
            if (appReview != null && !TextUtils.isEmpty(appReview.getAbsId())) {
                if (activity != null && !activity.isFinishing()) {
                    EvaluateDetailFragment.startDetailWithGame(activity, appReview, app);
                }
            }
        });

        // The thumbnail area opens the game's detail page, keyed by the app's id.
        DisplayUtils.setThrottledClickListener(boardClickView, v -> {
            if (app != null && !TextUtils.isEmpty(app.getAbsId())) {
                if (activity != null && !activity.isFinishing()) {
                    GameDetailFragment.launchDetail(activity, app.getAbsId());
                }
            }
        });

        // The avatar area opens the reviewer's profile when the review has an anchor with a
        // non-empty id.
        DisplayUtils.setThrottledClickListener(anchorClickView, v -> {
            if (appReview != null && appReview.getAnchor() != null && !TextUtils.isEmpty(appReview.getAnchor().getAbsId())) {
                if (activity != null && !activity.isFinishing()) {
                    OtherUserMoreFragment.openOtherUserMore(activity, appReview.getAnchor().getAbsId());
                }
            }
        });
    }

    /**
     * Fills a topic row when reply is false, or a reply row when true. Both take the board icon
     * and name from the topic's section info; a topic row takes the author, text and stat from the
     * topic, while a reply row takes them from the reply.
     */
    void bindTopicOrReply(final BaseViewHolder helper, AnliModel item, final boolean reply) {
        SimpleDraweeView sectionImage = helper.getView(R.id.thumb_image_item);
        SimpleDraweeView anchorAvatar = helper.getView(R.id.avatar_image_item);
        TextView anchorName = helper.getView(R.id.tv_post_name_item);
        TextView sectionName = helper.getView(R.id.tv_post_text_item);
        TextView tag = helper.getView(R.id.views_item);
        RatingBar ratingBar = helper.getView(R.id.pingfen);
        View boardClickView = helper.getView(R.id.thumb_click_ll);
        // Topic and reply rows always hide the rating and show the tag, undoing a review row's
        // settings on the recycled view.
        ratingBar.setVisibility(View.GONE);
        tag.setVisibility(View.VISIBLE);

        TextView content = helper.getView(R.id.card_pinglun);
        View anchorClickView = helper.getView(R.id.header_click_ll);

        final TextView agreeCountTV = helper.getView(R.id.views_item_detail);
        final ImageView agreeIcon = helper.getView(R.id.agree_item);
        View agreeClickView = helper.getView(R.id.ll_agree);

        // Both models are read for either kind of row: the topic supplies the board for a reply
        // row too, so a reply without its topic gets no board icon or board tap.
        final EvrefenForumDetailModel topic = item.getTopic();
        final TopicCommentModel comment = item.getReply();
        if (!reply) {
            tag.setText("精彩主题");
            if (topic != null) {
                TopicSectionInfoModel sectionInfoModel = topic.getSectionInfo();
                if (sectionInfoModel != null) {
                    String icon = sectionInfoModel.getAbsImage();
                    if (TextUtils.isEmpty(icon)) {
                        FrescoImgUtil.setDefaultIcon(sectionImage);
                    } else {
                        sectionImage.setImageURI(Uri.parse(icon));
                    }

                    String name = sectionInfoModel.getAbstitle();
                    if (TextUtils.isEmpty(name)) {
                        sectionName.setText("");
                    } else {
                        sectionName.setText(name);
                    }
                }
                TopicAnchorModel anchorModel = topic.getAnchor();
                if (anchorModel != null) {
                    String name = anchorModel.getAbstitle();
                    String icon = anchorModel.getAbsImage();
                    if (TextUtils.isEmpty(name)) {
                        anchorName.setText("");
                    } else {
                        anchorName.setText(name);
                    }

                    if (TextUtils.isEmpty(icon)) {
                        FrescoImgUtil.setDefaultHeader(anchorAvatar);
                    } else {
                        anchorAvatar.setImageURI(Uri.parse(icon));
                    }
                }
                // The content text is built by RecommendOnBoardAdapter from the topic's media and
                // text.
                content.setText(RecommendOnBoardAdapter.buildForumMediaText(topic));
                // Without a stat the count shows "0", and a later agree tap still marks the topic
                // but leaves the count unchanged.
                final TopicStatModel stat = topic.getStat();
                if (stat != null) {
                    agreeCountTV.setText(stat.getAgreeCount() + "");
                } else {
                    agreeCountTV.setText("0");
                }
                agreeClickView.setOnClickListener(v -> {
                    if (UserManager.getInstance().isLogin()) {
                        topic.setIsAgree(true);
                        agreeClickView.setClickable(false);
                        FollowManager.followUser(topic.getAbsId(), "topic", "1", null);
                        // Topic agrees are recorded under "topic" plus the user's guid, separate
                        // from the review and reply records.
                        FollowManager.addFollow("topic" + UserManager.getInstance().getCurrentGuid(), topic.getAbsId());
                        agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan_h));
                        if (stat != null) {
                            stat.setAgreeCount(stat.getAgreeCount() + 1);
                            agreeCountTV.setText(stat.getAgreeCount() + "");
                        }
                    } else {
                        UserManager.getInstance().doLogin(activity);
                    }
                });
                // As in the review row, this must run after the listener is set so that an agreed
                // topic stays unclickable.
                if (topic.isAgree()) {
                    agreeClickView.setClickable(false);
                    agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan_h));
                } else {
                    agreeClickView.setClickable(true);
                    agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan));
                }
            }

            // A topic row opens the topic detail by the topic id.
            DisplayUtils.setThrottledClickListener(helper.getConvertView(), v -> {
                if (topic != null && !TextUtils.isEmpty(topic.getAbsId())) {
                    if (activity != null && !activity.isFinishing()) {
                        TopicDetailFragment.openTopic(activity, topic.getAbsId());
                    }
                }
            });

            DisplayUtils.setThrottledClickListener(anchorClickView, v -> {
                if (topic != null && topic.getAnchor() != null && !TextUtils.isEmpty(topic.getAnchor().getAbsId())) {
                    if (activity != null && !activity.isFinishing()) {
                        OtherUserMoreFragment.openOtherUserMore(activity, topic.getAnchor().getAbsId());
                    }
                }
            });
        } else {
            // Reply rows carry a different tag text but reuse the topic's section for the board
            // icon and name.
            tag.setText("精彩回帖");
            if (topic != null) {
                TopicSectionInfoModel sectionInfoModel = topic.getSectionInfo();
                if (sectionInfoModel != null) {
                    String icon = sectionInfoModel.getAbsImage();
                    if (TextUtils.isEmpty(icon)) {
                        FrescoImgUtil.setDefaultIcon(sectionImage);
                    } else {
                        sectionImage.setImageURI(Uri.parse(icon));
                    }

                    String name = sectionInfoModel.getAbstitle();
                    if (TextUtils.isEmpty(name)) {
                        sectionName.setText("");
                    } else {
                        sectionName.setText(name);
                    }
                }
            }

            // With no reply, the author, content and agree controls keep the values from the
            // recycled view.
            if (comment != null) {
                TopicAnchorModel anchorModel = comment.getAnchor();
                if (anchorModel != null) {
                    String name = anchorModel.getAbstitle();
                    String icon = anchorModel.getAbsImage();
                    if (TextUtils.isEmpty(name)) {
                        anchorName.setText("");
                    } else {
                        anchorName.setText(name);
                    }

                    if (TextUtils.isEmpty(icon)) {
                        FrescoImgUtil.setDefaultHeader(anchorAvatar);
                    } else {
                        anchorAvatar.setImageURI(Uri.parse(icon));
                    }
                }
                content.setText(RecommendOnBoardAdapter.buildCommentMediaText(comment));
                final TopicStatModel stat = comment.getStat();
                if (stat != null) {
                    agreeCountTV.setText(stat.getAgreeCount() + "");
                } else {
                    agreeCountTV.setText("0");
                }
                // Reply agrees are sent with the "forum" kind and recorded under "forum" plus the
                // user's guid; the model is marked agreed after the icon swap, but the end state
                // is the same as for topics.
                agreeClickView.setOnClickListener(v -> {
                    if (UserManager.getInstance().isLogin()) {
                        FollowManager.followUser(comment.getAbsId(), "forum", "1", null);
                        FollowManager.addFollow("forum" + UserManager.getInstance().getCurrentGuid(), comment.getAbsId());
                        agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan_h));
                        comment.setAgree(true);
                        agreeClickView.setClickable(false);
                        if (stat != null) {
                            stat.setAgreeCount(stat.getAgreeCount() + 1);
                            agreeCountTV.setText(stat.getAgreeCount() + "");
                        }
                    } else {
                        UserManager.getInstance().doLogin(activity);
                    }
                });
                // Runs after the listener is set, so a reply the user already agreed to stays
                // unclickable.
                if (comment.isAgree()) {
                    agreeClickView.setClickable(false);
                    agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan_h));
                } else {
                    agreeClickView.setClickable(true);
                    agreeIcon.setImageDrawable(RunningEnvironment.getInstance().getApplication().getResources().getDrawable(R.drawable.main_card_pingfen_zan));
                }
            }

            DisplayUtils.setThrottledClickListener(helper.getConvertView(), v -> {
                // Opening the reply detail uses only the reply id, yet the tap also requires the
                // topic to be present.
                if (comment != null && topic != null && !TextUtils.isEmpty(comment.getAbsId())) {
                    if (activity != null && !activity.isFinishing()) {
                        ForumReplyDetailFragment.startReplyActivity(activity, comment.getAbsId());
                    }
                }
            });

            // The avatar opens the reply author's profile, not the topic author's.
            DisplayUtils.setThrottledClickListener(anchorClickView, v -> {
                if (comment != null && comment.getAnchor() != null && !TextUtils.isEmpty(comment.getAnchor().getAbsId())) {
                    if (activity != null && !activity.isFinishing()) {
                        OtherUserMoreFragment.openOtherUserMore(activity, comment.getAnchor().getAbsId());
                    }
                }
            });
        }

        // Set after both branches because topic and reply rows share it: the thumbnail opens the
        // topic list of the topic's section.
        DisplayUtils.setThrottledClickListener(boardClickView, v -> {
            if (topic != null && topic.getSectionInfo() != null && !TextUtils.isEmpty(topic.getSectionInfo().getAbsId())) {
                if (activity != null && !activity.isFinishing()) {
                    BoardTopicListFragment.launch(activity, topic.getSectionInfo().getAbsId());
                }
            }
        });
    }

    /**
     * Must be called before users tap rows; the stored Activity is used for every navigation and
     * for starting login.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
