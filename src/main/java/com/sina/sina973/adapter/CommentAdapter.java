/*
 * Binds top-level comments to rows showing avatar, name, relative time, reply count, expandable
 * body and up to three inline reply previews. Each preview is built by buildReplySpan as one
 * SpannableString shaped like name 回复 parent : text. Its clickable, bold and colored ranges are
 * computed from string lengths, and optional certification icons are added. The icon drawables
 * live in two fields that buildReplySpan clears and refills on every call, so they are only
 * meaningful inside that call. Taps on the reply text, the reply count or the body open
 * WeiboVideoCommentDetailFragment for the top-level comment.
 */
package com.sina.sina973.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.custom.view.ExpandableTextView;
import com.sina.sina973.custom.view.NoUnderLineSpan;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.WeiboVideoCommentDetailFragment;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<EvaluateItemModel, BaseViewHolder> {
    /**
     * Used to load drawable resources and as the context for every fragment or topic opened from a
     * row.
     */
    private Activity activity;
    /**
     * Scaled certification icon of the reply's author, or null; reset at the start of each
     * buildReplySpan call.
     */
    private Drawable anchorAuthIcon;
    /**
     * Same as anchorAuthIcon, but for the person being replied to.
     */
    private Drawable parentAuthIcon;

    public CommentAdapter(Activity activity, List<EvaluateItemModel> data) {
        // The row layout is fixed here instead of being passed in by the caller.
        super(2131493212, data);
        this.activity = activity;
    }

    /**
     * Draws the drawable into a bitmap at its intrinsic size. That width and height must be
     * positive, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   //取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, which has no alpha channel and takes half the bytes per
        // pixel. Anything with transparency uses ARGB_8888 so its alpha is kept.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);         //建立对应bitmap的画布
        // The bounds must cover the whole bitmap, or draw would paint at whatever bounds the
        // drawable already had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      //把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Returns an empty string for a null reply. Otherwise the text is anchor 回复 parent : title
     * when both names exist, anchor : title when only the anchor name exists, and just the title
     * when the anchor name is empty. Every span offset below assumes exactly these separators, so
     * changing a separator means changing every offset.
     */
    private SpannableString buildReplySpan(final EvaluateItemModel model, final EvaluateItemModel totalModel, String absId) {
        if (model == null) {
            return new SpannableString("");
        } else {
            String anchorName = "";
            if (model.getAnchor() != null && model.getAnchor().getAbstitle() != null) {
                anchorName = model.getAnchor().getAbstitle();
            }

            String parentName = null;

            // Cleared before loading so an icon from the previous reply is never applied to a
            // reply that has no icon URL.
            anchorAuthIcon = null;
            parentAuthIcon = null;

            if (model.getAnchor() != null && model.getAnchor().getAuthIcon() != null && !TextUtils.isEmpty(model.getAnchor().getAuthIcon())) {
                loadAnchorAuthIcon(model.getAnchor().getAuthIcon());
            }

            if (model.getParent() != null && model.getParent().getAuthIcon() != null && !TextUtils.isEmpty(model.getParent().getAuthIcon())) {
                loadParentAuthIcon(model.getParent().getAuthIcon());
            }

            if (model.getParent() != null) {
                parentName = model.getParent().getAbstitle();
            }

            String replyString;
            if (!TextUtils.isEmpty(anchorName)) {

                if (!TextUtils.isEmpty(parentName)) {
                    replyString = anchorName + " 回复 " + parentName + " : ";
                } else {
                    replyString = anchorName + " : ";
                    // Setting an empty string keeps the later emptiness checks and length
                    // arithmetic working on a non-null value.
                    parentName = "";
                }

                replyString = replyString + model.getAbstitle();
            } else {
                replyString = "" + model.getAbstitle();
            }

            SpannableString replySpan = new SpannableString(replyString);

            // With no anchor name none of these ranges exist, so a bare title gets no styling and
            // no click target.
            if (!TextUtils.isEmpty(anchorName)) {
                replySpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        model.getAnchor();
                    }
                }, 0, anchorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replySpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, anchorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), 0, anchorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // Offsets traced for anchor Al and parent Bo, which give Al 回复 Bo : text. The
                // separator 回复 with its two spaces is 4 chars, so the parent range is 2+4=6 to 8
                // (Bo). The body range starts at 2+4+2+2=10, the space before text, and runs to
                // the end.
                if (model.getParent() != null && parentName != null && !TextUtils.isEmpty(parentName)) {
                    replySpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            model.getParent();
                        }
                    }, anchorName.length() + 4, anchorName.length() + 4 + parentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replySpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), anchorName.length() + 4, anchorName.length() + 4 + parentName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), anchorName.length() + 4, anchorName.length() + 4 + parentName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    replySpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            WeiboVideoCommentDetailFragment.start(activity, totalModel);
                        }
                    }, anchorName.length() + 4 + 2 + parentName.length(), replyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), anchorName.length() + 4 + 2 + parentName.length(), replyString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replySpan.setSpan(new NoUnderLineSpan(), 0, replyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                } else {
                    // With no parent the separator is space, colon, space, which is 3 chars. For
                    // Al : text the body range starts at 2+3=5, the first letter of the text.
                    replySpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            WeiboVideoCommentDetailFragment.start(activity, totalModel);
                        }
                    }, anchorName.length() + 3, replyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#343434")), anchorName.length() + 3, replyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replySpan.setSpan(new NoUnderLineSpan(), 0, replyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
            }

            // The icon covers the single character right after the anchor name, which is the space
            // before 回复 or before the colon. A click there opens the topic whose id comes from the
            // current configuration's getCertificationIntroId.
            if (anchorAuthIcon != null && !TextUtils.isEmpty(anchorName)) {
                replySpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        TopicDetailFragment.openTopic(activity, ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                    }
                }, anchorName.length(), anchorName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Bounds of 30 by 30 are set on the 80 by 80 scaled bitmap before it is handed to
                // the span.
                anchorAuthIcon.setBounds(0, 0, 30, 30);
                // A new GameDetailFragment is created only because IconSpan is a non-static inner
                // class and needs an enclosing instance.
                replySpan.setSpan((new GameDetailFragment()).new IconSpan(anchorAuthIcon), anchorName.length(), anchorName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The parent icon needs both names. Its offset, anchor length plus parent length plus
            // 4, lands on the space after the parent name: index 8 in the Al 回复 Bo example.
            if (parentAuthIcon != null && !TextUtils.isEmpty(anchorName) && !TextUtils.isEmpty(parentName)) {
                replySpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        TopicDetailFragment.openTopic(activity, ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                    }
                }, anchorName.length() + parentName.length() + 4, anchorName.length() + parentName.length() + 4 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                parentAuthIcon.setBounds(0, 0, 30, 30);
                replySpan.setSpan((new GameDetailFragment()).new IconSpan(parentAuthIcon), anchorName.length() + parentName.length() + 4, anchorName.length() + parentName.length() + 4 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return replySpan;
        }
    }

    /**
     * Picks one of two drawable resources by whether the URL contains 1.png, then scales it to 80
     * by 80. The URL itself is never fetched.
     */
    private void loadAnchorAuthIcon(String url) {
        if (url.contains("1.png")) {
            anchorAuthIcon = activity.getResources().getDrawable(2131230863);
        } else {
            anchorAuthIcon = activity.getResources().getDrawable(2131230862);
        }
        anchorAuthIcon = scaleDrawable(anchorAuthIcon, 80, 80);

    }

    /**
     * Same choice and scaling as loadAnchorAuthIcon, stored in parentAuthIcon instead.
     */
    private void loadParentAuthIcon(String url) {
        if (url.contains("1.png")) {
            parentAuthIcon = activity.getResources().getDrawable(2131230863);
        } else {
            parentAuthIcon = activity.getResources().getDrawable(2131230862);
        }
        parentAuthIcon = scaleDrawable(parentAuthIcon, 80, 80);
    }

    /**
     * Scales by way of a bitmap: the drawable is drawn at its intrinsic size, then resampled with
     * a scale matrix and filtering. Scaling a 40 by 60 drawable to 80 by 80 gives scaleWidth 2.0
     * and scaleHeight about 1.33, which yields an 80 by 80 bitmap.
     */
    private Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
        // 获得图片的原始大小
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);

        // 设置想要的大小
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null, newbm);
    }


    @Override
    protected void convert(BaseViewHolder holder, EvaluateItemModel item) {
        // 用户名
        TextView userNameText = holder.getView(2131298698);

        // 时间
        TextView timeText = holder.getView(2131298697);

        // 回复评论num
        TextView replyNumText = holder.getView(2131298687);
        SimpleDraweeView headImg = holder.getView(2131297062);
        ExpandableTextView newsPostExpandableView = holder.getView(2131297323);
        RelativeLayout relativeLayout = holder.getView(2131298064);

        TextView reply1 = holder.getView(2131298688);
        TextView reply2 = holder.getView(2131298689);
        TextView reply3 = holder.getView(2131298690);

        TextView showAllText = holder.getView(2131298954);

        // Hidden on every bind.
        showAllText.setVisibility(View.GONE);

        // A null or empty child reply list hides the whole preview block. The inner null check
        // repeats the outer one.
        if (item.getChildReply() != null && item.getChildReply().getList() != null && item.getChildReply().getList().size() != 0) {
            relativeLayout.setVisibility(View.VISIBLE);
            if (item.getChildReply() != null && item.getChildReply().getList() != null) {
                int size = item.getChildReply().getList().size();

                // The number of rows shown follows the list size: one or two replies hide the
                // unused rows. LinkMovementMethod is what lets the ClickableSpans inside each row
                // receive taps.
                if (size == 1) {
                    reply1.setVisibility(View.VISIBLE);
                    reply2.setVisibility(View.GONE);
                    reply3.setVisibility(View.GONE);
                    reply1.setText(buildReplySpan(item.getChildReply().getList().get(0), item, item.getAbsId()));
                    reply1.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (size == 2) {
                    reply1.setVisibility(View.VISIBLE);
                    reply2.setVisibility(View.VISIBLE);
                    reply3.setVisibility(View.GONE);
                    reply1.setText(buildReplySpan(item.getChildReply().getList().get(0), item, item.getAbsId()));
                    reply2.setText(buildReplySpan(item.getChildReply().getList().get(1), item, item.getAbsId()));
                    reply1.setMovementMethod(LinkMovementMethod.getInstance());
                    reply2.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (size == 3) {
                    reply1.setVisibility(View.VISIBLE);
                    reply2.setVisibility(View.VISIBLE);
                    reply3.setVisibility(View.VISIBLE);
                    reply1.setText(buildReplySpan(item.getChildReply().getList().get(0), item, item.getAbsId()));
                    reply2.setText(buildReplySpan(item.getChildReply().getList().get(1), item, item.getAbsId()));
                    reply3.setText(buildReplySpan(item.getChildReply().getList().get(2), item, item.getAbsId()));
                    reply1.setMovementMethod(LinkMovementMethod.getInstance());
                    reply2.setMovementMethod(LinkMovementMethod.getInstance());
                    reply3.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    reply1.setVisibility(View.VISIBLE);
                    reply2.setVisibility(View.VISIBLE);
                    reply3.setVisibility(View.VISIBLE);
                    reply1.setText(buildReplySpan(item.getChildReply().getList().get(0), item, item.getAbsId()));
                    reply2.setText(buildReplySpan(item.getChildReply().getList().get(1), item, item.getAbsId()));
                    reply3.setText(buildReplySpan(item.getChildReply().getList().get(2), item, item.getAbsId()));
                    reply1.setMovementMethod(LinkMovementMethod.getInstance());
                    reply2.setMovementMethod(LinkMovementMethod.getInstance());
                    reply3.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            relativeLayout.setVisibility(View.GONE);
        }


        if (item.getAnchor() != null && !TextUtils.isEmpty(item.getAnchor().getAbsImage())) {
            headImg.setImageURI(Uri.parse(item.getAnchor().getAbsImage()));
        } else {
            headImg.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/2131231242"));
        }

        if (item.getAnchor() != null && !TextUtils.isEmpty(item.getAnchor().getAbstitle())) {
            userNameText.setText(item.getAnchor().getAbstitle());
        } else {
            userNameText.setText("");
        }

        // An empty update time hides the time view; otherwise DateUtils turns it into a relative
        // time string.
        if (TextUtils.isEmpty(item.getUpdateTime())) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(DateUtils.formatRelativeTimeString(item.getUpdateTime()));
        }

        timeText.setOnClickListener(view -> {
        });

        // Concatenating with an empty string makes the count a CharSequence, so setText does not
        // treat the number as a resource id.
        replyNumText.setText("" + item.getReplyCount());

        replyNumText.setOnClickListener(view -> {
            WeiboVideoCommentDetailFragment.start(activity, item);
        });

        // Expansion state is kept on the model, not the view, so a recycled row restores it. The
        // flag passed is the inverse of isExpanded, and a null body is shown as empty text.
        if (item.getAbstitle() != null) {
            if (item.isExpanded()) {
                newsPostExpandableView.setContentWithState(item.getAbstitle(), false);
            } else {
                newsPostExpandableView.setContentWithState(item.getAbstitle(), true);
            }
        } else {
            newsPostExpandableView.setContent("");
        }

        // Flips the model's flag on each toggle, so the next bind shows the state the user left it
        // in.
        newsPostExpandableView.setOnToggleListener(() -> {
            if (!item.isExpanded()) {
                item.setExpanded(true);
            } else {
                item.setExpanded(false);
            }
        });


        // A child view inside the expandable text and the whole view both open the detail page for
        // this comment.
        newsPostExpandableView.findViewById(2131296757).setOnClickListener(v -> {
            WeiboVideoCommentDetailFragment.start(activity, item);

        });

        newsPostExpandableView.setOnClickListener(v -> {
            WeiboVideoCommentDetailFragment.start(activity, item);

        });
    }

}
