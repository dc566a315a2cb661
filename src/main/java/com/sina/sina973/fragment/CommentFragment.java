/*
 * Shows a paged list of comments split into a pinned "最热评论" (hot) section and a "最新评论" (newest)
 * section, and lets the user like, copy, reply to and post comments; when it closes it returns how
 * many comments were posted. Loading starts in onCreate through loadComments, which sends a
 * request via RequestDispatcher. onResponse then fills allComments (hot list, then normal list)
 * and normalComments (normal list only), and refreshList hands allComments to CommentAdapter2,
 * which is wrapped by a SectionHeaderAdapter that draws the section headers. Each row's fold state
 * lives in its model's openState: TextPreDrawListener measures it, bindReplyExpand applies it and
 * ExpandClickListener toggles it. Page numbers and the load-more footer both come from
 * normalComments.size() and ApiUrls.commentPageSize, so any change to that list also changes
 * paging.
 */
package com.sina.sina973.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.SendCommentActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.PullUpdateTimeListener;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.CommentAddAgreeRequestModel;
import com.sina.sina973.requestmodel.CommentListRequestModel;
import com.sina.sina973.returnmodel.CommentListItemtModel;
import com.sina.sina973.returnmodel.CommentListModel;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.usercredit.AccountManager;

import app.popup.SectionHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页
 */
public class CommentFragment extends BaseFragment2 implements View.OnClickListener, ResponseCallback {
    /**
     * Last parsed response. It stays null until a response carries a model and is overwritten by
     * every response, including an empty one. Several places read null as "nothing loaded yet":
     * the retry button, the initial loading state and page numbering.
     */
    private CommentListModel commentModel = null;
    /**
     * Rows in display order: hot comments first, then normal ones. After refreshList the adapter
     * holds this same list object, so CommentAdapter2.addItem inserts straight into it.
     */
    private List<CommentListItemtModel> allComments = new ArrayList<CommentListItemtModel>();
    /**
     * Only the newest-section comments. Its size drives the next page number, the max_id cursor
     * and whether the load-more footer is hidden.
     */
    private List<CommentListItemtModel> normalComments = new ArrayList<CommentListItemtModel>();
    protected PullToRefreshPinnedSectionListView pullRefreshList;
    private CommentAdapter2 commentAdapter;
    private PinnedSectionListView listView;
    protected SectionHeaderAdapter sectionAdapter;

    private FrameLayout stateContainer;
    protected StateLayout stateLayout;
    /**
     * Text last placed on the clipboard by copyComment.
     */
    private String copyContent;

    private Animation enterAnimation;
    private PullUpdateTimeListener<ListView> loadingHelper;
    //评论图片id
    private String sendImageId = "";
    //热评数量
    private int hotCount = 0;
    /**
     * Reply/copy popup shown when a comment's text is tapped. The comment it acts on travels in
     * the tags of replyButton and copyButton.
     */
    private PopupWindow optionsPopup;
    protected View titleBar;
    protected ImageView backButton;
    private TextView inputField;
    /**
     * Small centred popup shown after a comment is copied. A second copy tap while it is showing
     * dismisses it instead.
     */
    private PopupWindow tipPopup;
    /**
     * Count of comments posted in this session. Only addNewComment increments it, and
     * finishWithResult returns it to the caller.
     */
    private int commentCount = 0;
    private TextView replyButton;
    private TextView copyButton;


    /**
     * Target identifiers read from the fragment arguments. When relatedType is 3, the list request
     * sends relatedImageId and setId instead of absId.
     */
    private String absId = null;
    private String relatedImageId = null;
    private String setId = null;
    private int relatedType = 0;

    // touch事件的按下和松开坐标
    int[] downPosition = {0, 0};
    int[] upPosition = {0, 0};

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView nickname;
        TextView time;
        TextView content;
        TextView reply;
        TextView area;
        View container;
        ImageView zanIcon;
        TextView agreeCount;
    }

    /**
     * List adapter for the comment rows. The item list starts empty and private, and is replaced
     * by allComments on the first refreshList.
     */
    private class CommentAdapter2 extends BaseAdapter {
        private List<CommentListItemtModel> items = new ArrayList<CommentListItemtModel>();

        /**
         * Inserts at index hotCount, not at the end. With 3 hot comments, a new comment goes to
         * index 3, the first slot of the newest section. This throws IndexOutOfBoundsException if
         * hotCount exceeds the current list size.
         */
        public void addItem(CommentListItemtModel model) {
            items.add(hotCount, model);
        }

        /**
         * Keeps the list reference it is given, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setItems(List<CommentListItemtModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null only when the list is empty; an out-of-range index on a non-empty list
            // still throws.
            if (items.size() > 0) {
                return items.get(i);
            }

            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A null item leaves a recycled view showing its previous content, because every bind
            // below is skipped.
            final CommentListItemtModel item = (CommentListItemtModel) getItem(position);
            ViewHolder holder;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(getHostActivity()).inflate(R.layout.comment_list_item, null);
                holder.content = (TextView) v.findViewById(R.id.content);
                holder.reply = (TextView) v.findViewById(R.id.expand_status);
                holder.nickname = (TextView) v.findViewById(R.id.nickname);
                holder.time = (TextView) v.findViewById(R.id.time);
                holder.avatar = (SimpleDraweeView) v.findViewById(R.id.avatar);
                holder.area = (TextView) v.findViewById(R.id.area);
                holder.container = v.findViewById(R.id.agree_container);
                holder.zanIcon = (ImageView) v.findViewById(R.id.agree_icon);
                holder.agreeCount = (TextView) v.findViewById(R.id.agree_count);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            if (item != null) {
                // Every row state is set on each call, both branches included, because a recycled
                // view keeps whatever the previous row left on it.
                holder.avatar.setImageURI(Uri.parse(item.getLogo()));

                holder.nickname.setText(item.getNickname());
                // Both comment types format the time the same way; any other commentType leaves
                // the time text unchanged from the recycled view.
                if (item.getCommentType() == 0) {
                    holder.time.setText(DateUtils.formatRelativeTimeString(item.getTime()));
                } else if (item.getCommentType() == 1) {
                    holder.time.setText(DateUtils.formatRelativeTimeString(item.getTime()));
                }
                holder.area.setText(item.getArea());
                holder.agreeCount.setText(item.getAgree());

                // The model and holder ride on the like container as tags, so the one click
                // listener finds the current row's data even after the view is recycled for
                // another position.
                holder.container.setTag(item);
                holder.container.setTag(R.id.tag_view_holder, holder);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final CommentListItemtModel model = (CommentListItemtModel) v.getTag();
                        final ViewHolder h = (ViewHolder) v.getTag(R.id.tag_view_holder);

                        // enterAnimation is a single instance shared by all rows, and each click
                        // replaces its listener. The end callback therefore updates whichever row
                        // was clicked last.
                        h.zanIcon.startAnimation(enterAnimation);
                        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Disabling the click while the animation runs stops a second tap
                                // from counting the same like twice.
                                v.setClickable(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                model.setZanState(true);
                                // getAgree must hold a decimal integer string, otherwise parseInt
                                // throws. For example "12" becomes "13". The local count, colour
                                // and icon change before the server request in addAgree is sent.
                                model.setAgree("" + (Integer.parseInt(model.getAgree()) + 1));
                                h.agreeCount.setText(model.getAgree());
                                h.agreeCount.setTextColor(getResources().getColor(R.color.appColor));
                                h.zanIcon.setBackgroundResource(R.drawable.zan_pressed);
                                addAgree(model);
                            }
                        });
                    }
                });

                // A liked comment keeps its container unclickable on every rebind, so it can only
                // be liked once per loaded model.
                if (item.getZanState()) {
                    holder.container.setClickable(false);
                    holder.agreeCount.setTextColor(getResources().getColor(R.color.appColor_passed));
                    holder.zanIcon.setBackgroundResource(R.drawable.zan_pressed);
                } else {
                    holder.container.setClickable(true);
                    holder.agreeCount.setTextColor(getResources().getColor(R.color.RoyalBlue));
                    holder.zanIcon.setBackgroundResource(R.drawable.zan);
                }

                if (item.getReplydict().size() > 0) {
                    // Despite its name, firstReply is the last element of the reply list. That
                    // element is the one shown inline after the comment text.
                    CommentListItemtModel firstReply = item.getReplydict().get(item.getReplydict().size() - 1);

                    holder.content.setText(item.getContent());

                    // Html.fromHtml passes the img src, here the decimal resource id of ic_link,
                    // to the ImageGetter. The ImageGetter parses the id back and returns the
                    // drawable sized to its intrinsic bounds, so a link icon is appended inline.
                    Spanned spanned = Html.fromHtml("<img src='" + R.drawable.ic_link + "'/>", new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            int drawableId = Integer.parseInt(source);

                            Drawable drawable = getResources().getDrawable(drawableId);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            return drawable;
                        }
                    }, null);
                    holder.content.append(spanned);

                    // The quoted reply's nickname and content are HTML-escaped before they go into
                    // the font tags. Without this, markup in user text would be interpreted by
                    // fromHtml. Colours are inserted as the integer returned by getColor.
                    holder.content.append(Html.fromHtml("<font color=\"" + CommentFragment.this.getResources().getColor(R.color.RoyalBlue_Dark) + "\">" + TextUtils.htmlEncode(String.valueOf(firstReply.getNickname())) + "</font>" +
                            "<font color=\"" + CommentFragment.this.getResources().getColor(R.color.RoyalBlue) + "\">" + TextUtils.htmlEncode(String.valueOf(firstReply.getContent())) + "</font>"));
                } else {
                    holder.content.setText(item.getContent());
                }

                // Applies the stored openState before the view is drawn; the pre-draw listener
                // added below is what measures the state first.
                bindReplyExpand(holder.content, holder.reply, item);
                holder.reply.setOnClickListener(new ExpandClickListener().setTextView(holder.content).setModel(item));

                ViewTreeObserver viewTreeObserver = holder.content.getViewTreeObserver();
                // A new listener is added on each bind. Each listener removes itself once the
                // model's openState is non-negative, so listeners don't pile up after the first
                // measurement.
                viewTreeObserver.addOnPreDrawListener(new TextPreDrawListener().setTextView(holder.content).setModel(item));

                holder.content.setTag(item);
                // Resets the highlight that the touch handler applies while the options popup is
                // open. The popup's dismiss calls refreshList, which rebinds the row and so
                // returns it to white.
                holder.content.setBackgroundColor(CommentFragment.this.getResources().getColor(com.just.agentweb.R.color.white));
                // 设置评论可复制
                holder.content.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            // Returning true on ACTION_DOWN is what makes the view receive the
                            // matching ACTION_UP.
                            case MotionEvent.ACTION_DOWN:
                                downPosition[0] = (int) motionEvent.getX();
                                downPosition[1] = (int) motionEvent.getY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                upPosition[0] = (int) motionEvent.getX();
                                upPosition[1] = (int) motionEvent.getY();
                                // 判断点击位置和释放位置是否相同来判断是否属于点击事件,否则为选择文字
                                if (downPosition[0] == upPosition[0] && downPosition[1] == upPosition[1]) {
                                    CommentListItemtModel model = (CommentListItemtModel) view.getTag();
                                    int[] location = new int[2];
                                    view.getLocationOnScreen(location);
                                    if (!optionsPopup.isShowing()) {
                                        view.setBackgroundColor(CommentFragment.this.getResources().getColor(R.color.App15));
                                        // The popup's y is the view's screen top plus the tap's y
                                        // inside the view, minus the popup height, so the popup
                                        // sits just above the finger. For a view at screen y 400,
                                        // a tap at y 30 and a 150px popup, y is 280.
                                        optionsPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + upPosition[1] - optionsPopup.getHeight());
                                    } else {
                                        view.setBackgroundColor(CommentFragment.this.getResources().getColor(com.just.agentweb.R.color.white));
                                        optionsPopup.dismiss();
                                    }
                                    // The tapped model is stored on both popup buttons for the
                                    // onClick cases options_reply and options_copy.
                                    replyButton.setTag(model);
                                    copyButton.setTag(model);
                                }
                                break;
                        }
                        return false;
                    }
                });
            }
            return v;
        }
    }

    /**
     * 计算文字行数，来决定是否收起展开
     */
    class TextPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        TextView textView;
        CommentListItemtModel model;

        public TextPreDrawListener setTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        public TextPreDrawListener setModel(CommentListItemtModel model) {
            this.model = model;
            return this;
        }

        @Override
        public boolean onPreDraw() {
            // Acts only while openState is below 0, before the line count has been measured. After
            // that the listener removes itself. Returning true lets the draw go ahead.
            if (textView == null || model == null) {
                return true;
            }
            // A negative openState means the line count has not been measured yet.
            if (model.getOpenState() < 0) {
                updateExpandState(textView, model);
            }
            if (model.getOpenState() >= 0) {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    }

    /**
     * A line count of 0 means the text has not been laid out. The method then returns without
     * changing state, so the pre-draw listener tries again on the next frame. Up to 2 lines gives
     * state 0 (no toggle); more gives state 1 (folded to two lines with the toggle shown). The
     * state is held in the model rather than the view, so a recycled view doesn't repeat the work
     * for the same model.
     */
    private void updateExpandState(TextView textView, CommentListItemtModel model) {
        if (textView.getLineCount() == 0) {
            return;
        }
        if (textView.getLineCount() <= 2) {
            model.setOpenState(0);
        } else {
            model.setOpenState(1);
        }

        // Triggers a rebind so bindReplyExpand applies the new state to the row.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a local copy of a just-posted comment for immediate display, without reloading from
     * the server. Agree is set to "0" so the like click can parse and increment it. When a reply
     * target is given, it becomes the single entry of the reply list, which getView then shows as
     * the quoted reply.
     */
    private CommentListItemtModel buildNewComment(String content, CommentListItemtModel model) {
        CommentListItemtModel commentMoel;
        commentMoel = new CommentListItemtModel();
        commentMoel.setCommentType(1);
        commentMoel.setPinnedSectionName("最新评论");
        commentMoel.setContent(content);
        String currentAccountAvatar = AccountManager.getInstance().getCurrentAccountAvatar();
        String currentAccountNickName = AccountManager.getInstance().getCurrentAccountNickName();

        commentMoel.setLogo(currentAccountAvatar);
        commentMoel.setNickname(currentAccountNickName);
        commentMoel.setFrom(getHostActivity().getResources().getString(R.string.comment_from_default));
        commentMoel.setTime(DateUtils.getCurrentDateTime());
        commentMoel.setIp(NetworkUtils.getIpAddress(getHostActivity()));
        commentMoel.setArea(getHostActivity().getResources().getString(R.string.comment_from_default));
        commentMoel.setAgree("0");

        if (model != null) {
            List<CommentListItemtModel> subList = new ArrayList<CommentListItemtModel>();
            subList.add(model);
            commentMoel.setReplydict(subList);
        }

        return commentMoel;
    }

    /**
     * 增加一条评论
     */
    public void addNewComment(String content, CommentListItemtModel model) {
        // The comment is shown locally and is not fetched again.
        commentCount++;
        stateLayout.setState(StateLayout.HIDE_STATE);

        // buildNewComment is called twice, so the adapter list and normalComments each get a
        // separate object with the same content. When the adapter already holds allComments, the
        // first call inserts into allComments at hotCount.
        commentAdapter.addItem(buildNewComment(content, model));
        normalComments.add(0, buildNewComment(content, model));
        // Adding one comment shifts the size remainder. For example, with a page size of 20, 40
        // loaded plus 1 gives 41 % 20 = 1, so the footer is hidden and loadComments treats the
        // last page as short.
        pullRefreshList.setHideFooterView(normalComments.size() % ApiUrls.commentPageSize > 0);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Maps openState onto the row. State 0 allows 3 lines and hides the toggle. State 1 shows 2
     * lines with an end ellipsis and the comment_fold label. State 2 shows unlimited lines and the
     * comment_expand label. A negative (unmeasured) state leaves max lines and toggle visibility
     * untouched. The ellipsis is cleared first so that a recycled row never keeps one from a
     * folded comment.
     */
    private void bindReplyExpand(TextView content, TextView expand, CommentListItemtModel model) {
        content.setEllipsize(null);
        if (content == null || expand == null) {
            return;
        }
        switch (model.getOpenState()) {
            case 0:
                content.setMaxLines(3);
                expand.setVisibility(View.GONE);
                break;
            case 1:
                content.setMaxLines(2);
                expand.setVisibility(View.VISIBLE);
                expand.setText(getResources().getText(R.string.comment_fold).toString());
                content.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 2:
                content.setMaxLines(Integer.MAX_VALUE);
                expand.setVisibility(View.VISIBLE);
                expand.setText(getResources().getText(R.string.comment_expand).toString());
                break;
        }
    }

    private void copyComment(CommentListItemtModel model) {
        if (model.getReplydict() != null && model.getReplydict().size() > 0) {
            CommentListItemtModel firstReply = model.getReplydict().get(model.getReplydict().size() - 1);
            copyContent = model.getNickname() + ":" + model.getContent() + " //@" + firstReply.getNickname() + ":" + firstReply.getContent();
        } else {
            copyContent = model.getContent();
        }
        MiscUtils.copyToClipboard(getHostActivity(), copyContent);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Rebinds every row from allComments and updates the footer, which is hidden when
        // normalComments.size() is not a multiple of the page size. The popup dismiss, the like
        // callback and the expand toggle all call this.
        commentAdapter.setItems(allComments);
        commentAdapter.notifyDataSetChanged();
        pullRefreshList.setHideFooterView(normalComments.size() % ApiUrls.commentPageSize > 0);
    }

    /**
     * 拦截列表外部的touch事件
     */
    public boolean handleInterceptTouch(int[] positon) {
        // Returns true for any position; the coordinates are not read.
        return true;
    }

    private void initOptionsPopup() {
        FrameLayout linearLayout = (FrameLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.view_comment_options, null);
        // The popup is 128x50 dp. Focusable, outside-touchable and a transparent background
        // together let a tap outside dismiss it, and each dismiss triggers refreshList.
        optionsPopup = new PopupWindow(linearLayout, DisplayUtils.dpToPx(getHostActivity(), 128.0F), DisplayUtils.dpToPx(getHostActivity(), 50.0F));
        optionsPopup.setAnimationStyle(R.style.SinaDialogAnimation);
        optionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsPopup.setFocusable(true);
        optionsPopup.setTouchable(true);
        optionsPopup.setOutsideTouchable(true);
        optionsPopup.update();
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                refreshList();
            }
        });
        // Both buttons route to this fragment's onClick. They find the tapped model through the
        // tag set in the touch handler.
        replyButton = (TextView) linearLayout.findViewById(R.id.options_reply);
        replyButton.setOnClickListener(this);
        copyButton = (TextView) linearLayout.findViewById(R.id.options_copy);
        copyButton.setOnClickListener(this);
    }

    private void initInputView(View view) {
        inputField = (TextView) view.findViewById(R.id.input_box);
        inputField.setOnClickListener(this);
    }

    /**
     * A 100x75 dp confirmation popup that dismisses on an outside tap.
     */
    private void initTipPopup() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_popup_copy, null);
        tipPopup = new PopupWindow(linearLayout, DisplayUtils.dpToPx(getHostActivity(), 100.0F), DisplayUtils.dpToPx(getHostActivity(), 75.0F));
        tipPopup.setAnimationStyle(R.style.SinaDialogAnimation);
        tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipPopup.setFocusable(true);
        tipPopup.setTouchable(true);
        tipPopup.setOutsideTouchable(true);
        tipPopup.update();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.input_box:
                // Opening from the input box passes a null model, so the new comment is a
                // top-level one rather than a reply.
                openSendComment(null);
                break;
            case R.id.back:
                finishWithResult();
                break;
            case R.id.btn_try_again:
                // Retries only when no model has been loaded; a later failed refresh leaves
                // already shown comments alone.
                if (commentModel == null) {
                    stateLayout.setState(StateLayout.SHOW_LOADING);
                    loadComments(true);
                }
                break;
            case R.id.expand_status:
                // Swaps the button text between the comment_expand and comment_fold strings and
                // rebinds the rows.
                TextView expand = (TextView) v;
                String expandFiledString = getResources().getText(R.string.comment_expand).toString();
                String foldFiledString = getResources().getText(R.string.comment_fold).toString();
                if (expandFiledString.equals(expand.getText().toString())) {
                    expand.setText(foldFiledString);
                } else if (foldFiledString.equals(expand.getText().toString())) {
                    expand.setText(expandFiledString);
                }
                commentAdapter.notifyDataSetChanged();
                break;
            case R.id.options_reply:
                // The popup is dismissed first, and its dismiss listener rebinds the list.
                optionsPopup.dismiss();  //处理关闭popup
                openSendComment((CommentListItemtModel) v.getTag());
                break;
            //--处理复制功能
            case R.id.options_copy:
                optionsPopup.dismiss();
                copyComment((CommentListItemtModel) v.getTag());
                // A second copy while the tip is showing hides it rather than showing it again.
                if (tipPopup.isShowing()) {
                    tipPopup.dismiss();
                } else {
                    tipPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; the four keys name the target whose comments are listed.
        absId = getArguments().getString("comment_reletive_absid");
        relatedImageId = getArguments().getString("comment_reletive_imageid");
        setId = getArguments().getString("comment_reletive_setid");
        relatedType = getArguments().getInt("comment_reletive_type", 0);
        enterAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.cycle);
        initPlaceholder();

        // The first request is sent before any views exist. loadComments only touches
        // pullRefreshList after a null check, and commentModel is still null at this point.
        loadInitialData();
    }

    private void initPlaceholder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 必须检查
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_comment_list, container, false);
        initViews(contentView);

        return contentView;
    }

    /**
     * Views are created before the popups, because the popups need the host activity and the popup
     * buttons' listeners.
     */
    private void initViews(View view) {
        initTitleBar(view);
        initListView(view);
        initInputView(view);
        initOptionsPopup();
        initTipPopup();
    }

    private void initTitleBar(View titleView) {
        titleBar = titleView.findViewById(R.id.bar);
        ViewUtils.setTextResource(titleBar, R.string.title_article_comment);
        backButton = (ImageView) titleView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    private void loadInitialData() {
        if (commentModel == null) {
            loadComments(true);
        }
    }

    /**
     * 载入评论数据
     */
    private void loadComments(boolean autoRefresh) {
        // The page number is derived from how many normal comments are loaded. For example, with a
        // page size of 20 and 40 loaded, page is 40/20 + 1 = 3. A refresh always forces page 1.
        int page = 1;
        if (commentModel != null) {
            page = normalComments.size() / ApiUrls.commentPageSize + 1;
        }
        if (autoRefresh) {
            page = 1;
        }
        // 上拉加载时，最后一页未满则没有更多数据
    if (pullRefreshList != null && commentModel != null && normalComments.size() % ApiUrls.commentPageSize > 0 && pullRefreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // Ends the pull-up without a request, because a short last page means the server has
            // no more. For example, 45 % 20 = 5 > 0.
            pullRefreshList.onRefreshComplete();
            return;
        }

        // 组装请求
        String apiBase = ApiUrls.apiBaseUrl;
        String api = ApiUrls.newsApiFile;
        String action = ApiUrls.commentListPath;

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setSaveCacheEnabled(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(CommentListModel.class);

        CommentListRequestModel commentRequestModel = new CommentListRequestModel(apiBase, api);
        commentRequestModel.setAction(action);
        // Type 3 identifies the target by image id and set id; every other type uses absId.
        if (relatedType == 3) {
            commentRequestModel.setImageid(relatedImageId);
            commentRequestModel.setSid(setId);
        } else {
            commentRequestModel.setAbsId(absId);
        }
        commentRequestModel.setType(relatedType);
        commentRequestModel.setPage(page);

        commentRequestModel.setCount(ApiUrls.commentPageSize);
        // Later pages also send the id of the last loaded normal comment as max_id, along with the
        // page number.
        if (page > 1) {//page>=2
            String maxId = null;

            if (normalComments != null && normalComments.size() > 0) {
                maxId = normalComments.get(normalComments.size() - 1).getId();
            }
            commentRequestModel.setMax_id(maxId);
        }
        // The page is passed along so that onResponse can read it back from taskModel.getPage()
        // and decide whether to clear the lists.
        RequestDispatcher.request(true, page, commentRequestModel, requestConfig, this, null);
    }

    /**
     * 添加赞--评论点赞
     */
    private void addAgree(CommentListItemtModel model) {
        // Sends the like for one comment. Unlike the list request, it always carries absId, the
        // image id and the set id. The local count has already been updated by the time this runs.
        String apiBase = ApiUrls.apiBaseUrl;
        String api = ApiUrls.newsApiFile;
        String action = ApiUrls.addAgreePath;

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setCacheEnabled(true);
        requestConfig.setEncryptEnabled(false);
        requestConfig.setSaveCacheEnabled(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);

        CommentAddAgreeRequestModel addAgreeCommentModel = new CommentAddAgreeRequestModel(apiBase, api);
        addAgreeCommentModel.setAction(action);
        addAgreeCommentModel.setAbsId(absId);
        addAgreeCommentModel.setId(model.getId());
        addAgreeCommentModel.setType(relatedType);
        addAgreeCommentModel.setImageid(relatedImageId);
        addAgreeCommentModel.setSid(setId);
        // Responses go to a separate callback so they don't pass through the list handler in
        // onResponse.
        RequestDispatcher.request(true, 1, addAgreeCommentModel, requestConfig, new CommentSubmitCallback(), null);
    }

    public class CommentSubmitCallback implements ResponseCallback {
        @Override
        public void onResponse(final TaskModel taskModel) {

            // Ignores responses that arrive after the fragment is detached or the activity is
            // finishing. A "200" result rebinds the list, and any other result shows the
            // agree_fail toast.
            if (!isDetached() && getHostActivity() != null && !getHostActivity().isFinishing()) {
                String result = taskModel.getResult();
                if ("200".equals(result)) {
                    if (getHostActivity() == null || getHostActivity().isFinishing()) {
                        return;
                    } else {
                        refreshList();
                    }
                } else {
                    if (getHostActivity() == null || getHostActivity().isFinishing()) {
                        // just return;
                    } else {
                        CenterToast toast = new CenterToast(getHostActivity());
                        toast.setMessage(getResources().getString(R.string.agree_fail));
                        toast.show();
                    }
                }
            }
        }
    }


    /**
     * 评论展开按钮点击
     */
    class ExpandClickListener implements View.OnClickListener {
        /**
         * Rows in state 0 are unaffected; states 1 and 2 toggle with each other. The change is
         * stored in the model, so it survives view recycling.
         */
        TextView textView;
        CommentListItemtModel model;

        public ExpandClickListener setTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        public ExpandClickListener setModel(CommentListItemtModel model) {
            this.model = model;
            return this;
        }

        @Override
        public void onClick(View view) {
            switch (model.getOpenState()) {
                case 0:
                    break;
                case 1:
                    model.setOpenState(2);
                    break;
                case 2:
                    model.setOpenState(1);
                    break;
            }
            refreshList();
        }
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        // Responses that arrive after the fragment is detached or the activity is finishing are
        // dropped before any view is touched.
        if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        TaskTypeEnum taskTypeEnum = taskModel.getReturnInfo().getTaskType();
        boolean isTaskRun = taskModel.isTaskRun();
        try {
            // The model is assigned even when it is null, so a response without a model resets
            // commentModel. The next loadComments then counts from page 1 again, and the retry
            // button becomes active.
            commentModel = (CommentListModel) taskModel.getReturnModel();
            if (commentModel != null) {
                // Page 1 replaces everything. Both lists are cleared and hotCount is reset, then
                // the hot list is added first so it sits above the normal comments in allComments.
                if (taskModel.getPage() == 1) {
                    allComments.clear();
                    normalComments.clear();
                    if (commentModel.getHot_list() != null&&commentModel.getHot_list().size()>0) {
                        hotCount = commentModel.getHot_list().size();
                    } else {
                        hotCount = 0;
                    }
                    if (commentModel.getHot_list() != null && commentModel.getHot_list().size() > 0) {
                        for (CommentListItemtModel model : commentModel.getHot_list()) {
                            // The pinned section name must match the strings in bindHeaderView,
                            // because the section adapter groups and colours rows by it.
                            model.setPinnedSectionName("最热评论");
                        }
                        allComments.addAll(commentModel.getHot_list());
                    }
                    if (taskTypeEnum == TaskTypeEnum.getNet) {
                        // The pull header's update time is refreshed only for network results.
                        loadingHelper.refreshUpdateTime();
                    }
                }

                // Normal comments are appended to both lists. Later pages therefore grow
                // allComments after the hot section and grow normalComments for paging.
                if (commentModel.getNormal_list() != null && commentModel.getNormal_list().size() > 0) {
                    for (CommentListItemtModel model : commentModel.getNormal_list()) {
                        model.setPinnedSectionName("最新评论");
                    }
                    normalComments.addAll(commentModel.getNormal_list());
                    allComments.addAll(commentModel.getNormal_list());
                }
                refreshList();

                stateLayout.setState(StateLayout.HIDE_STATE);
            }
        } catch (Throwable t) {
            // Applies the same refresh-complete and state handling as the normal path, then
            // rethrows the original error.
            pullRefreshList.onRefreshComplete();
            if (!isTaskRun) {
                if (!taskModel.getIsAuToRefresh()) {
                    if (allComments.size() <= 0) {
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            stateLayout.setState(StateLayout.SHOW_EMPTY);
                        } else {
                            stateLayout.setState(StateLayout.SHOW_RETRY);
                        }
                    }
                } else {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshList.setRefreshing();
                        }
                    });
                }
            }
            throw t;
        }
        pullRefreshList.onRefreshComplete();
        // When the task is not marked as running, either the list starts its own refresh on the
        // main thread (auto-refresh tasks), or, if nothing is shown, the empty state appears when
        // the result is "200" and the retry state otherwise.
        if (!isTaskRun) {
            if (taskModel.getIsAuToRefresh()) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshList.setRefreshing();
                    }
                });
            } else {
                if (allComments.size() <= 0) {
                    if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                        stateLayout.setState(StateLayout.SHOW_EMPTY);
                    } else {
                        stateLayout.setState(StateLayout.SHOW_RETRY);
                    }
                }
            }
        }
    }

    private void initListView(View contentView) {
        pullRefreshList = (PullToRefreshPinnedSectionListView) contentView.findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so a pull gesture loads the next page; page 1
        // comes from onCreate or the retry button.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(false);
            }
        });
        loadingHelper = new PullUpdateTimeListener<ListView>(pullRefreshList.getLoadingLayoutProxy());
        pullRefreshList.setOnPullEventListener(loadingHelper);

        listView = (PinnedSectionListView) pullRefreshList.getRefreshableView();
        listView.initShadow(false);
        commentAdapter = new CommentAdapter2();

        // Wraps CommentAdapter2 so that section headers are drawn from each item's pinned section
        // name. Headers for "最新评论" and "最热评论" get different background colours; any other name
        // keeps the layout's default.
        sectionAdapter =
                new SectionHeaderAdapter(getHostActivity().getLayoutInflater(),commentAdapter) {
                    @Override
                    @SuppressLint("InflateParams")
                    protected View createHeaderView() {
                        return inflater.inflate(R.layout.comment_section_header, null);
                    }

                    @Override
                    protected void bindHeaderView(int section, String header, View convertView) {
                        TextView text = (TextView) convertView.findViewById(R.id.sectionName);
                        text.setText(header);
                        if (header.equals("最新评论")) {
                            text.setBackgroundColor(CommentFragment.this.getResources().getColor(R.color.RoyalBlue_Light));
                        } else if (header.equals("最热评论")) {
                            text.setBackgroundColor(CommentFragment.this.getResources().getColor(R.color.App08));
                        }
                    }
                };

        listView.setAdapter(sectionAdapter);

        stateLayout = new StateLayout(getHostActivity());
        stateContainer = (FrameLayout) contentView.findViewById(R.id.state_container);
        // The state layout is attached with this fragment as the click listener, which is how
        // btn_try_again reaches onClick.
        stateLayout.attachTo(stateContainer, this);
        stateLayout.setMessageRes(R.string.state_empty_comment);
        stateLayout.setIconRes(R.drawable.empty_nocomment);
        // A rebuilt view whose comments are already loaded skips the loading state.
        if (commentModel == null) {
            stateLayout.setState(StateLayout.SHOW_LOADING);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 退出评论界面，返回评论数量
     */
    protected void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("comment_count", commentCount);
        getHostActivity().setResult(1101, intent);
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.translation_stay, R.anim.translation_outright);
    }

    /**
     * Returns true for every key code, so every key is reported as consumed, while only back
     * closes the screen.
     */
    public boolean onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return true;
    }

    /**
     * 打开发表评论页面，model不为空时为回复该评论
     */
    private void openSendComment(CommentListItemtModel model) {
        String content = inputField.getText().toString();
        Intent intent = new Intent(getHostActivity(), SendCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("send_comment_image_id", sendImageId);
        bundle.putString("send_comment_image_sid", setId);
        bundle.putString("send_comment_absid", absId);
        bundle.putInt("send_comment_type", relatedType);
        bundle.putString("send_comment_content", content);
        bundle.putSerializable("send_comment_model", model);
        intent.putExtras(bundle);
        startActivityForResult(intent, 11201);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post adds the comment locally and clears the draft. A failed one puts the
        // returned text back into the input so the draft is not lost.
        if (requestCode == 11201 && resultCode == 11202) {
            String content = data.getStringExtra("send_comment_content");
            boolean state = data.getBooleanExtra("send_comment_state", false);
            CommentListItemtModel model = (CommentListItemtModel) data.getSerializableExtra("send_comment_model");
            if (state) {
                addNewComment(content, model);
                inputField.setText(null);
                inputField.setHint(getResources().getString(R.string.new_comment_hint));//再次发送展示提示语句而非评论暂存的内容
            } else {
                inputField.setText(content);
            }
        }
    }

}
