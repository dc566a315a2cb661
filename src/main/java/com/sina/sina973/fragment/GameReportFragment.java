/*
 * Shows one game's image and title, taken from a serialized "data" extra on the hosting activity's
 * intent, and lets the user type a reason before posting it to the recommend-game endpoint with
 * the current user's credentials. readIntentData runs in onCreate and must come before initViews
 * in onCreateView, because initViews and submitReport both read gameDetail. A click on submit
 * copies the typed text into the reason field, and submitReport sends it. The fragment is its own
 * response callback: onTaskFinished shows the server's message and closes the page only on a "200"
 * result.
 */
package com.sina.sina973.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.shadow.ShadowRectangle;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MyRecommendGameRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;

public class GameReportFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback {

    private ColorSimpleDraweeView gameImage;
    private TextView titleView;
    private ImageView backButton;
    private EditText reasonEdit;
    private RelativeLayout submitLayout;
    /**
     * Set once in onCreate from the intent; views and the request read it without a null check, so
     * the "data" extra must be present.
     */
    private EvreFenGameDetailModel gameDetail;
    /**
     * Holds the untrimmed text captured on the submit click; submitReport sends it as it is.
     */
    private String reason;
    private ShadowRectangle reasonShadow;

    private void finishWithAnimation() {
        getActivity().finish();
        // Runs after finish() so the closing activity slides out to the right instead of using the
        // default transition.
        getActivity().overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
    }

    private void readIntentData() {
        gameDetail = (EvreFenGameDetailModel) getActivity().getIntent().getSerializableExtra("data");
    }

    /**
     * Sends the user's guid, deadline and token from UserManager, with the game's id and the
     * captured reason.
     */
    private void submitReport() {
        MyRecommendGameRequestModel requestModel = new MyRecommendGameRequestModel(ApiUrls.v3ApiBaseUrl,
                ApiUrls.recommendGameToHomePath);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setGameid(gameDetail.getAbsId());
        requestModel.setReason(reason);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        // Request parameters are encoded, and the cache is neither read nor written, so every
        // submit reaches the network.
        config.setEncodeParams(true);
        config.setReadCache(false);
        config.setWriteCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);

        // Passing this as the callback routes the result to onTaskFinished.
        RequestDispatcher.request(true, 1, requestModel, config, this, null);
    }

    private void initViews(View v) {
        backButton = (ImageView) v.findViewById(R.id.header_back_btn);
        gameImage = (ColorSimpleDraweeView) v.findViewById(R.id.game_image);
        titleView = (TextView) v.findViewById(R.id.titleTv);
        reasonEdit = (EditText) v.findViewById(R.id.reasonEt);
        submitLayout = (RelativeLayout) v.findViewById(R.id.btnsubmit);
        reasonShadow = (ShadowRectangle) v.findViewById(R.id.view_reason_shadow);

        backButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        // Image and title come from gameDetail, so this must run after readIntentData.
        gameImage.loadImageWithPlaceholder(gameDetail.getAbsImage(), gameImage, false);
        titleView.setText(gameDetail.getAbstitle());

        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only text count as empty: "   " gives length 0 and
                // takes the second color, while " ok " gives length 2 and takes the first.
                String temp = s.toString().trim();
                if (temp.length() > 0) {
                    reasonShadow.setMidColor(Color.parseColor("#343434"));
                    reasonShadow.setStartColor(Color.parseColor("#343434"));
                    reasonShadow.setEndColor(Color.parseColor("#343434"));
                } else {
                    reasonShadow.setMidColor(Color.parseColor("#8b8b8b"));
                    reasonShadow.setStartColor(Color.parseColor("#8b8b8b"));
                    reasonShadow.setEndColor(Color.parseColor("#8b8b8b"));
                }

                // Redraws the shadow after all three colors have been changed.
                reasonShadow.invalidate();
            }
        });
    }

    @Override
    public void onTaskFinished(TaskModel task) {
        // The server's message is shown whatever the outcome, so the user also sees failure
        // reasons.
        CenterToast toast = new CenterToast(getActivity());
        toast.setMessage(task.getMessage());
        toast.show();

        // The result string is compared case-insensitively with "200". Any other value, including
        // null, counts as failure and leaves the page open with the typed text so the user can
        // retry.
        boolean success = String.valueOf(200).equalsIgnoreCase(task.getResult());

        if (success) {
            finishWithAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (R.id.header_back_btn == viewId) {
            // Uses the same finish-and-slide sequence as finishWithAnimation.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
        } else if (R.id.btnsubmit == viewId) {
            reason = reasonEdit.getText().toString();

            // The blank check trims but the stored reason does not, so " great game " is sent with
            // its spaces, and "   " is blocked with a toast saying the reason can't be empty.
            if (reason.trim().length() != 0) {
                submitReport();
            } else {
                CenterToast toast = new CenterToast(getActivity());
                toast.setMessage("理由不能为空呦~~~");
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the existing contentView is returned as it is,
        // skipping inflation and initViews.
        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_game_report, container, false);

        initViews(contentView);

        return contentView;
    }
}
