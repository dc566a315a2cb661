/*
 * Lets the user rate a game in stars and write a review, either new or edited. It is started
 * through launch or launchWithTitle with startActivityForResult. onCreate registers on the
 * EventBus, picks the heading and reads the serialized models from the intent; initBodyViews then
 * puts those values into the views. Submitting at least ten trimmed characters sends the text and
 * a doubled score through CommentHelper inside a NetworkGuard. When a SendCommentResult arrives,
 * close returns the text, score, edit flag and absId to the caller and finishes.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.activity.AddEvaluateActivity;
import com.sina.sina973.bussiness.promotion.PromotionEntryDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.ClickLinearLayout;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.CommentHelper;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.utils.MiscUtils;

import app.model.SendCommentResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateFragment extends BaseContentFragment implements View.OnClickListener {
    private ClickLinearLayout ratingLayout;
    private ImageView backButton;
    private TextView submitButton;

    /**
     * Sent with the comment and returned in the result: the evaluation's own absId when editing,
     * the game's absId when creating.
     */
    private String absId = "";

    private TextView titleView;
    private ColorSimpleDraweeView gameImage;
    private TextView gameTitle;
    private RatingBar ratingBar;
    private TextView scoreLabel;
    private EditText commentInput;

    private String imageUrl;
    /**
     * Kept on the doubled scale, so 8 means four stars.
     */
    private int score = 0;
    private String absTitle;
    private String initialContent;
    /**
     * Holds the star count; the rating bar listener stores only whole stars.
     */
    float rating = 0;
    /**
     * Selects mode 1 or mode 0 for CommentHelper.sendGameComment and is returned to the caller as
     * send_comment_edit.
     */
    private boolean isEdit = false;
    private String pageTitle = "";
    EvreFenGameDetailModel gameDetailModel;
    private EvaluateItemModel evaluateModel;

    public EvaluateFragment() {
        int pageSize = ApiUrls.pageSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A missing or empty title extra falls back to the default heading.
        if (getActivity().getIntent().getStringExtra("title") != null && !getActivity().getIntent().getStringExtra("title").equals("")) {
            pageTitle = getActivity().getIntent().getStringExtra("title");
        } else {
            pageTitle = "添加评价";
        }
        // Runs before onCreateView, so the fields are filled before initBodyViews copies them into
        // the views.
        readIntentData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!detachOldView()) {
            // Keeps the existing view without running the view setup again.
            return contentView;
        }
        contentView = inflater.inflate(2131492909, container, false);
        initAllViews(contentView);
        return contentView;
    }


    /**
     * Closes on every SendCommentResult posted while this fragment is registered; the handler does
     * not check which screen sent it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendSuccess(SendCommentResult sendCommentResult) {
        close();
    }

    /**
     * Uses the same exit transition as the back button.
     */
    final void closeWithAnimation() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_move,
                R.anim.translate_to_bottom);
    }



    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class EvaluateHelper {

    }

    /**
     * Posted when a new evaluation has been sent; the game page reloads its evaluations.
     */
    public class EvaluateEvent {
    }

    /**
     * Posted when an edited evaluation has been sent; the game page reloads its evaluations.
     */
    public class RefreshEvent {
    }


    /**
     * The evrefenModel extra is required: both branches read gameDetailModel. A non-null
     * evaluateModel switches the screen to edit mode, using that evaluation's id, text and score.
     */
    private void readIntentData() {

        if (getActivity().getIntent() != null) {
            evaluateModel = (EvaluateItemModel) getActivity().getIntent().getSerializableExtra("evaluateModel");
            // Read whenever there is an intent, and used in both branches below.
            gameDetailModel = (EvreFenGameDetailModel) getActivity().getIntent().getSerializableExtra("evrefenModel");
            imageUrl = gameDetailModel.getAbsImage();
            absTitle = gameDetailModel.getAbstitle();
        }
        if (evaluateModel != null) {
            isEdit = true;
            absId = evaluateModel.getAbsId();
            // In edit mode, the evaluation's getAbstitle value is the text put into the input box.
            initialContent = evaluateModel.getAbstitle();
            score = evaluateModel.getScore();
        } else {
            isEdit = false;
            absId = gameDetailModel.getAbsId();
        }
        // The division is done on ints before the result is stored as a float, so a score of 7
        // gives 3 stars and a score of 8 gives 4.
        rating = score / 2;

    }


    /**
     * model may be null, which opens the screen in create mode; the caller's result arrives under
     * request code 11201.
     */
    public static void launch(Activity from, EvaluateItemModel model, EvreFenGameDetailModel gameDetailModel) {
        Intent intent = new Intent(from, AddEvaluateActivity.class);
        intent.putExtra("evaluateModel", model);
        intent.putExtra("evrefenModel", gameDetailModel);
        from.startActivityForResult(intent, 11201);
    }

    public static void launchWithTitle(Activity from, EvaluateItemModel model, EvreFenGameDetailModel gameDetailModel, String title) {
        Intent intent = new Intent(from, AddEvaluateActivity.class);
        intent.putExtra("evaluateModel", model);
        intent.putExtra("evrefenModel", gameDetailModel);
        intent.putExtra("title", title);
        from.startActivityForResult(intent, 11201);
    }

    private void initAllViews(View view) {
        initHeaderViews(view);
        initBodyViews(view);
    }


    /**
     * Compares the float with exact whole values, so 0 or any value from 1 to 5 that is not whole
     * gives an empty label.
     */
    private String scoreText(float score) {
        String result = "";
        if (score == 1) {
            result = "讨厌";
        } else if (score == 2) {
            result = "不喜欢";
        } else if (score == 3) {
            result = "还可以";
        } else if (score == 4) {
            result = "很不错";
        } else if (score == 5) {
            result = "棒极了";
        }
        return result;
    }

    public void close() {
        // Hide soft input, then return the comment to the caller.
        Activity activity = getActivity();
        InputMethodManager imm;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                0);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("send_comment_edit", isEdit);
        resultIntent.putExtra("send_comment_content", commentInput.getText().toString());
        // Stars are doubled back to the score scale and sent as the int the detail screens read,
        // so 4 stars gives 8.
        resultIntent.putExtra("send_comment_score", (int) (rating * 2));
        resultIntent.putExtra("send_comment_absid", absId);
        // Result code 11202 carries the extras above back to the launching activity.
        getActivity().setResult(11202, resultIntent);
        getActivity().finish();
    }

    private void initHeaderViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.am_header_back_button);
        backButton.setOnClickListener(this);

        submitButton = (TextView) view.findViewById(R.id.ac_submit_shareinput);
        submitButton.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_addevaluate_title);
        titleView.setText(pageTitle);
    }

    private void initBodyViews(View view) {
        ratingLayout = view.findViewById(R.id.rating_layout);

        gameImage = (ColorSimpleDraweeView) view.findViewById(R.id.ac_evaluate_info_game_icon);
        gameTitle = (TextView) view.findViewById(R.id.ac_evaluate_info_game_title_btn);

        ratingBar = (RatingBar) view.findViewById(R.id.ac_evaluate_info_ratingbar);
        // Users who have not finished the exam get a nonzero rating reset to 0 and the promotion
        // dialog. The setRating(0) call runs this listener again with 0, which takes the else
        // branch, clears the label and stores 0.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {

            if (!UserManager.getInstance().isFinishExam() && rating != 0) {
                this.ratingBar.setRating(0);
                PromotionEntryDialog exampaper = new PromotionEntryDialog(getActivity());
                exampaper.show();
            } else {
                scoreLabel.setText(scoreText(rating));
                // Cast to int, so 3.5 stars is stored as 3.
                EvaluateFragment.this.rating = (int) rating;
            }

        });
        // Sets the bar's height to the height of the star drawable; any failure is only printed,
        // and the bar keeps its layout height.
        try {
            int h = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.xing).getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
            layoutParams.height = h;
        } catch (Exception e) {
            e.printStackTrace();
        }

        scoreLabel = (TextView) view.findViewById(R.id.ac_evaluate_info_game_score);

        commentInput = (EditText) view.findViewById(R.id.ac_evaluate_comment_issue);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only sets the submit button's colour and clickability. The ten-character
                // minimum is checked in onClick.
                if (commentInput.getText().toString().trim().length() > 0) {
                    submitButton.setTextColor(getActivity().getResources().getColor(R.color.details_green));
                    submitButton.setClickable(true);
                } else {
                    submitButton.setTextColor(getActivity().getResources().getColor(R.color.text_grey));
                    submitButton.setClickable(false);
                }
            }
        });
        if (!TextUtils.isEmpty(imageUrl)) {
            gameImage.loadImageWithPlaceholder(imageUrl, gameImage, false);
        }
        if (!TextUtils.isEmpty(absTitle)) {
            gameTitle.setText(absTitle);
        }
        if (!TextUtils.isEmpty(initialContent)) {
            commentInput.setText(initialContent);
            commentInput.setSelection(initialContent.length()); // place the cursor at the end.
        }

        // setRating also runs the listener set above, so its exam check applies to a prefilled
        // rating as well. This happens after scoreLabel is assigned, which the listener's else
        // branch needs.
        ratingBar.setRating(rating);
        scoreLabel.setText(scoreText(rating));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.am_header_back_button:
                // Back pressed, hide soft input, return to parent view.
                Activity activity = getActivity();
                InputMethodManager imm;
                imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        0);
                // Leaving with back finishes without a result, so the caller gets no send_comment
                // extras.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.no_move, R.anim.translate_to_bottom);
                break;
            case R.id.ac_submit_shareinput:

                // check the submit comment's len (should >= 10).
                String strComment = commentInput.getText().toString().trim();

                // The ten-character minimum applies after trimming, so leading and trailing spaces
                // do not count.
                if (strComment.length() < 10) {
                    CenterToast centerToast = new CenterToast(getActivity());
                    centerToast.setMessage("至少10个字哦");
                    centerToast.show();
                    return;
                } else {
                    new NetworkGuard(getActivity(), () -> {
                        // The score is sent doubled, so 4 stars sends 8. Mode 0 and
                        // CommentShareCallback are used for a new evaluation, and mode 1 with
                        // RefreshCallback for an edit.
                        if (!isEdit) {
                            CommentHelper.sendGameComment(0, strComment, (int) (rating * 2), MiscUtils.getDeviceInfo(),
                                    absId, "", getActivity(), new CommentShareCallback(EvaluateFragment.this, strComment)
                            );
                        } else {
                            CommentHelper.sendGameComment(1, strComment, (int) (rating * 2), MiscUtils.getDeviceInfo(),
                                    absId, "", getActivity(), new RefreshCallback(this)
                            );
                        }
                    });
                }
                break;
        }
    }
}
