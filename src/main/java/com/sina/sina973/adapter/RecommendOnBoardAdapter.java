/*
 * Binds a mixed feed into one shared row layout, where each AnliModel is an app review, a forum
 * topic or a topic reply, chosen by its type string. convert shows the header line on the first
 * row and the footer line on the last row, then hands the row to bindAppReview or
 * bindTopicOrReply. Both binders fill the same views: icon and title, author avatar and name, type
 * label, rating bar and body text. The two static builders turn a topic's or a reply's media list
 * into styled body text. Every click handler needs the Activity passed to setActivity, and does
 * nothing while it is unset or finishing.
 */
package com.sina.sina973.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;
import com.sina.sina973.fragment.BoardTopicListFragment;
import com.sina.sina973.fragment.EvaluateDetailFragment;
import com.sina.sina973.fragment.ForumReplyDetailFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.AnliModel;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.returnmodel.TopicSectionInfoModel;
import com.sina.sina973.utils.DisplayUtils;

import java.util.List;

public class RecommendOnBoardAdapter extends BaseQuickAdapter<AnliModel, BaseViewHolder> {
    /**
     * Host used to open detail screens; null until setActivity is called, and each click handler
     * checks it before navigating.
     */
    private Activity activity;

    public RecommendOnBoardAdapter(int layoutResId, @Nullable List<AnliModel> data) {
        super(layoutResId, data);
    }

    /**
     * Joins the media segments in list order. A text segment is appended as it is, a game segment
     * becomes a grey bracketed label holding the game title, and an image becomes a grey bracketed
     * marker. Any other type, or a game with no title, adds nothing. Text is appended without
     * escaping, so any markup inside it is parsed by Html.fromHtml.
     */
    public static Spanned buildForumMediaText(EvrefenForumDetailModel topicModel) {
        List<AlbumItemModel> medias = topicModel.getMedias();
        StringBuilder sb = new StringBuilder();
        for (AlbumItemModel item : medias) {
            String media_type = item.getType();
            if ("text".equals(media_type)) {
                sb.append(item.getText());
            } else if ("game".equals(media_type)) {
                if (item.getGame() != null && item.getGame().getAbstitle() != null) {
                    sb.append("<font color=#afafaf>[游戏-" + item.getGame().getAbstitle() + "]</font>");
                }
            } else if ("image".equals(media_type)) {
                sb.append("<font color=#afafaf>[图片]</font>");
            }
        }
        String content = sb.toString();
        // All newlines are removed before parsing, so multi-line text shows as one run; for
        // example, text "a\nb" followed by an image gives "ab" and then the grey marker.
        return Html.fromHtml(content.replaceAll("\n", ""));
    }

    /**
     * Builds text of the same form as buildForumMediaText, from a reply's media list, so topic and
     * reply bodies render alike.
     */
    public static Spanned buildCommentMediaText(TopicCommentModel topicCommentModel) {
        List<AlbumItemModel> medias = topicCommentModel.getMedias();
        StringBuilder sb = new StringBuilder();
        for (AlbumItemModel item : medias) {
            String media_type = item.getType();
            if ("text".equals(media_type)) {
                sb.append(item.getText());
            } else if ("game".equals(media_type)) {
                if (item.getGame() != null && item.getGame().getAbstitle() != null) {
                    sb.append("<font color=#afafaf>[游戏-" + item.getGame().getAbstitle() + "]</font>");
                }
            } else if ("image".equals(media_type)) {
                sb.append("<font color=#afafaf>[图片]</font>");
            }
        }
        String content = sb.toString();
        return Html.fromHtml(content.replaceAll("\n", ""));
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder helper, AnliModel item) {
        View headerLineView = helper.getView(R.id.line_header);
        View footerLineView = helper.getView(R.id.line_footer);
        // The header line shows only on the first row and the footer line only on the last, so the
        // list reads as one card. With 3 items, row 0 gets the header, row 2 gets the footer and
        // row 1 gets neither.
        int position = helper.getPosition();
        if (position == 0) {
            headerLineView.setVisibility(View.VISIBLE);
        } else {
            headerLineView.setVisibility(View.GONE);
        }
        if (position == getData().size() - 1) {
            footerLineView.setVisibility(View.VISIBLE);
        } else {
            footerLineView.setVisibility(View.GONE);
        }
        String type = item.getType();
        // c starts at the largest char value, which no branch below matches. A type other than the
        // three known strings therefore binds nothing and leaves the row's views as they were.
        char c = 65535;
        // The hash comparison only narrows the candidates, and each branch still confirms with
        // equals. A different string with the same hash is therefore not taken for a known type.
        int hashCode = type.hashCode();
        if (hashCode != -94346278) {
            if (hashCode != 110546223) {
                if (hashCode == 1241973558 && type.equals("app_review")) {
                    c = 0;
                }
            } else if (type.equals("topic")) {
                c = 1;
            }
        } else if (type.equals("topic_reply")) {
            c = 2;
        }
        // Topics and replies share one binder and differ only in the isReply flag.
        if (c == 0) {
            bindAppReview(helper, item);
        } else if (c == 1) {
            bindTopicOrReply(helper, item, false);
        } else if (c == 2) {
            bindTopicOrReply(helper, item, true);
        }
    }

    /**
     * Fills a game-review row: the game icon and title on top, then the reviewer's avatar and
     * name, a star rating and the review text. A missing image falls back to the Fresco default
     * icon or header, and missing text falls back to an empty string.
     */
    void bindAppReview(BaseViewHolder helper, AnliModel item) {
        SimpleDraweeView iconImg = (SimpleDraweeView) helper.getView(R.id.topic_avatar);
        SimpleDraweeView userImg = (SimpleDraweeView) helper.getView(R.id.icon_user_header);
        TextView nameText = (TextView) helper.getView(R.id.user_name);
        TextView iconName = (TextView) helper.getView(R.id.topic_title);
        TextView typeText = (TextView) helper.getView(R.id.initiator_t);
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.rating_bar);
        TextView infoText2 = (TextView) helper.getView(R.id.target_c);
        View clickTopic = helper.getView(R.id.icon_feed_flow_recommend);
        View clickUser = helper.getView(R.id.user_info_s);
        EvreFenGameDetailModel gameModel = item.getApp();
        final EvaluateItemModel review = item.getAppReview();
        typeText.setText("精彩评价");
        // Made visible here, then hidden again below when the review's score is not positive.
        ratingBar.setVisibility(View.VISIBLE);
        if (gameModel != null) {
            String iconUrl = gameModel.getAbsImage();
            if (TextUtils.isEmpty(iconUrl)) {
                FrescoImgUtil.setDefaultIcon(iconImg);
            } else {
                iconImg.setImageURI(Uri.parse(iconUrl));
            }
            String title = gameModel.getAbstitle();
            if (TextUtils.isEmpty(title)) {
                iconName.setText("");
            } else {
                iconName.setText(title);
            }
        } else {
            FrescoImgUtil.setDefaultIcon(iconImg);
            iconName.setText("");
        }
        if (review != null) {
            EvaluateItemAnchorModel anchor = review.getAnchor();
            if (anchor != null) {
                String avatar = anchor.getAbsImage();
                if (TextUtils.isEmpty(avatar)) {
                    FrescoImgUtil.setDefaultHeader(userImg);
                } else {
                    userImg.setImageURI(Uri.parse(avatar));
                }
                String nickName = anchor.getAbstitle();
                if (TextUtils.isEmpty(nickName)) {
                    nameText.setText("");
                } else {
                    nameText.setText(nickName);
                }
            }
            int score = review.getScore();
            if (score > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                // Integer division halves the score before it becomes stars, so a score of 7 gives
                // a rating of 3 and a score of 1 gives 0.
                ratingBar.setRating(score / 2);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            String content = review.getAbstitle();
            if (TextUtils.isEmpty(content)) {
                infoText2.setText("");
            } else {
                // Newlines are removed so the review shows as a single paragraph.
                infoText2.setText(content.replaceAll("\n", ""));
            }
        }
        // A tap anywhere on the row opens the review detail along with its game. The lambdas
        // capture this item's review and gameModel, so each click acts on the data bound in this
        // call.
        DisplayUtils.setThrottledClickListener(helper.getConvertView(), v -> {
            if (review != null && !TextUtils.isEmpty(review.getAbsId())) {
                Activity activity = this.activity;
                if (activity != null && !activity.isFinishing()) {
                    EvaluateDetailFragment.startDetailWithGame(this.activity, review, gameModel);
                }
            }
        });
        // The game header opens the game's detail page, and only when the game has an id.
        DisplayUtils.setThrottledClickListener(clickTopic, v -> {
            if (gameModel != null && !TextUtils.isEmpty(gameModel.getAbsId())) {
                Activity activity = this.activity;
                if (activity != null && !activity.isFinishing()) {
                    GameDetailFragment.startGameDetail(this.activity, gameModel.getAbsId());
                }
            }
        });
        // The reviewer area opens that user's page, and only when the review's author has an id.
        DisplayUtils.setThrottledClickListener(clickUser, v -> {
            if (review != null && review.getAnchor() != null
                    && !TextUtils.isEmpty(review.getAnchor().getAbsId())) {
                Activity activity = this.activity;
                if (activity != null && !activity.isFinishing()) {
                    OtherUserMoreFragment.openOtherUserMore(this.activity, review.getAnchor().getAbsId());
                }
            }
        });
    }

    /**
     * Fills a row for a topic (isReply false) or a reply (isReply true). Both modes show the
     * topic's board section as the icon and title. A topic shows the topic's author and topic
     * body, while a reply shows the reply's author and reply body. The rating bar is always hidden
     * for these two types.
     */
    void bindTopicOrReply(BaseViewHolder helper, AnliModel item, boolean isReply) {
        SimpleDraweeView iconImg = (SimpleDraweeView) helper.getView(R.id.topic_avatar);
        SimpleDraweeView userImg = (SimpleDraweeView) helper.getView(R.id.icon_user_header);
        TextView nameText = (TextView) helper.getView(R.id.user_name);
        TextView iconName = (TextView) helper.getView(R.id.topic_title);
        TextView typeText = (TextView) helper.getView(R.id.initiator_t);
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.rating_bar);
        View clickTopic = helper.getView(R.id.icon_feed_flow_recommend);
        View clickUser = helper.getView(R.id.user_info_s);
        ratingBar.setVisibility(View.GONE);
        TextView infoText = (TextView) helper.getView(R.id.target_c);
        final EvrefenForumDetailModel topic = item.getTopic();
        final TopicCommentModel reply = item.getReply();
        if (!isReply) {
            typeText.setText("精彩主题");
            if (topic != null) {
                TopicSectionInfoModel sectionInfo = topic.getSectionInfo();
                if (sectionInfo != null) {
                    String iconUrl = sectionInfo.getAbsImage();
                    if (TextUtils.isEmpty(iconUrl)) {
                        FrescoImgUtil.setDefaultIcon(iconImg);
                    } else {
                        iconImg.setImageURI(Uri.parse(iconUrl));
                    }
                    String title = sectionInfo.getAbstitle();
                    if (TextUtils.isEmpty(title)) {
                        iconName.setText("");
                    } else {
                        iconName.setText(title);
                    }
                }
                TopicAnchorModel anchor = topic.getAnchor();
                if (anchor != null) {
                    String nickName = anchor.getAbstitle();
                    String avatar = anchor.getAbsImage();
                    if (TextUtils.isEmpty(nickName)) {
                        nameText.setText("");
                    } else {
                        nameText.setText(nickName);
                    }
                    if (TextUtils.isEmpty(avatar)) {
                        FrescoImgUtil.setDefaultHeader(userImg);
                    } else {
                        userImg.setImageURI(Uri.parse(avatar));
                    }
                }
                infoText.setText(buildForumMediaText(topic));
            } else {
                FrescoImgUtil.setDefaultIcon(iconImg);
                iconName.setText("");
                FrescoImgUtil.setDefaultHeader(userImg);
                nameText.setText("");
                infoText.setText("");
            }
            // A row tap opens the topic detail by the topic's id.
            DisplayUtils.setThrottledClickListener(helper.getConvertView(), v -> {
                if (topic != null && !TextUtils.isEmpty(topic.getAbsId())) {
                    Activity activity = this.activity;
                    if (activity != null && !activity.isFinishing()) {
                        TopicDetailFragment.openTopic(this.activity, topic.getAbsId());
                    }
                }
            });
            DisplayUtils.setThrottledClickListener(clickUser, v -> {
                if (topic != null && topic.getAnchor() != null && !TextUtils.isEmpty(topic.getAnchor().getAbsId())) {
                    Activity activity = this.activity;
                    if (activity != null && !activity.isFinishing()) {
                        OtherUserMoreFragment.openOtherUserMore(this.activity, topic.getAnchor().getAbsId());
                    }
                }
            });
        } else {
            typeText.setText("精彩回帖");
            if (topic != null) {
                TopicSectionInfoModel sectionInfo = topic.getSectionInfo();
                if (sectionInfo != null) {
                    String iconUrl = sectionInfo.getAbsImage();
                    if (TextUtils.isEmpty(iconUrl)) {
                        FrescoImgUtil.setDefaultIcon(iconImg);
                    } else {
                        iconImg.setImageURI(Uri.parse(iconUrl));
                    }
                    String title = sectionInfo.getAbstitle();
                    if (TextUtils.isEmpty(title)) {
                        iconName.setText("");
                    } else {
                        iconName.setText(title);
                    }
                }
            } else {
                FrescoImgUtil.setDefaultIcon(iconImg);
                iconName.setText("");
            }
            // In reply mode the author and body come from the reply, not from the topic.
            if (reply != null) {
                TopicAnchorModel anchor = reply.getAnchor();
                if (anchor != null) {
                    String nickName = anchor.getAbstitle();
                    String avatar = anchor.getAbsImage();
                    if (TextUtils.isEmpty(nickName)) {
                        nameText.setText("");
                    } else {
                        nameText.setText(nickName);
                    }
                    if (TextUtils.isEmpty(avatar)) {
                        FrescoImgUtil.setDefaultHeader(userImg);
                    } else {
                        userImg.setImageURI(Uri.parse(avatar));
                    }
                }
                infoText.setText(buildCommentMediaText(reply));
            }
            // Opening a reply needs both the reply and its topic to be present, though only the
            // reply's id is passed on.
            DisplayUtils.setThrottledClickListener(helper.getConvertView(), v -> {
                if (reply != null && topic != null && !TextUtils.isEmpty(reply.getAbsId())) {
                    Activity activity = this.activity;
                    if (activity != null && !activity.isFinishing()) {
                        ForumReplyDetailFragment.startReplyActivity(this.activity, reply.getAbsId());
                    }
                }
            });
            DisplayUtils.setThrottledClickListener(clickUser, v -> {
                if (reply != null && reply.getAnchor() != null && !TextUtils.isEmpty(reply.getAnchor().getAbsId())) {
                    Activity activity = this.activity;
                    if (activity != null && !activity.isFinishing()) {
                        OtherUserMoreFragment.openOtherUserMore(this.activity, reply.getAnchor().getAbsId());
                    }
                }
            });
        }
        // Used in both modes: the section header opens the board's topic list by the section id.
        DisplayUtils.setThrottledClickListener(clickTopic, v -> {
            if (topic != null && topic.getSectionInfo() != null && !TextUtils.isEmpty(topic.getSectionInfo().getAbsId())) {
                Activity activity = this.activity;
                if (activity != null && !activity.isFinishing()) {
                    BoardTopicListFragment.launch(this.activity, topic.getSectionInfo().getAbsId());
                }
            }
        });
    }

    /**
     * Must be called with a live Activity before any click in this adapter can navigate.
     */
    public void setActivity(Activity mainActivity) {
        this.activity = mainActivity;
    }
}
