/*
 * Lets a logged-in user file a complaint against either a game (type "app") or an evaluation item
 * (any other type). startComplain opens ComplainActivity and passes the model and type as intent
 * extras, waiting for login first if needed. initData reads those extras in onCreate, and
 * setupViews later uses them to fill the header and build one selectable row per reason, with the
 * first row preselected. Submitting checks login and network and caps the extra message at 500
 * characters, then posts a signed request. ComplainCallback dismisses the loading dialog, then
 * either closes the activity when the result is "200" or shows a failure toast.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.ComplainActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ComplainRequestModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sina973.usercredit.UserStatusHandler;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.platforms.PlatformType;

//投诉评测
/**
 * 投诉
 */
public class ComplainFragment extends BaseContentFragment implements
        OnClickListener, UserAddedListener {

    private View submitButton;
    private ImageView closeButton;

    private View evaluateLayout;

    private View gameLayout;

    private SimpleDraweeView anchorImage;
    private TextView anchorTitle;
    private TextView itemTitle;
    private TextView gameTitle;

    ColorSimpleDraweeView gameImage;
    private LinearLayout reasonContainer;
    private EditText messageInput;
    protected LoadingDialog loadingDialog;
    private CenterToast messageDialog;

    /**
     * Reasons offered when the target is an evaluation item; the chosen string itself is sent as
     * the reason.
     */
    private String[] complainReasons = new String[]{
            "辱骂、歧视、挑衅等不友善的内容", "广告或垃圾信息",
            "暴力、色情、政治敏感等违反法律法规的内容"
    };

    /**
     * Reasons offered when objType is "app", in the same row order as they are inflated.
     */
    private String [] gameReasons = new String[] {
            "有恶意软件或非法窃取隐私","有导致不适宜的画面", "有侵权嫌疑","无法进行游戏",
            "需要更新版本"
    };

    private String selectedReason; // 选中的投诉原因
    private String targetId; //投诉对象id
    private Object sourceModel;
    private String addMsg; //附加信息
    /**
     * The "app" default is overwritten by initData with the intent extra, which may be null; a
     * null type takes the evaluation branch in setupViews.
     */
    private String objType = "app";




    /**
     * 更新点击事件
     * 改变选中图标
     *
     */
    private void updateReasonSelection(int position) {
        // Each child of reasonContainer is assumed to be a RelativeLayout row whose child 1 is the
        // check marker; position is the row index stored as its tag, so tapping the third row (tag
        // 2) shows row 2's marker and hides those of rows 0 and 1.
        int count = reasonContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout aiTem = (RelativeLayout) reasonContainer.getChildAt(i);
            // 选中标记图标
            View sel = aiTem.getChildAt(1);
            if (position == i) {
                sel.setVisibility(View.VISIBLE);
            } else {
                sel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The "model" and "type" extras set here are what initData reads back with
     * getSerializableExtra and getStringExtra.
     */
    public static void startComplain(Activity activity, String type, final BaseModel model) {
        final Activity activity1 = activity;
        // When logged out, the Runnable handed to doLogin starts the activity, and the early
        // return keeps it from also being started here.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(activity, new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(activity1, ComplainActivity.class);
                    intent.putExtra("model", model);
                    intent.putExtra("type", type);
                    activity1.startActivity(intent);
                }
            });
            return;
        }

        final Intent intent = new Intent(activity, ComplainActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Runs in onCreate and again in onResume, so fields are re-read from the intent and the
     * message dialog is replaced on every resume, while the loading dialog is created only once.
     * close() does not return early, so the dialogs are
     * still created after it.
     */
    private void initData() {
        if (getActivity().getIntent() != null) {
            sourceModel = getActivity().getIntent().getSerializableExtra(
                    "model");
            objType = getActivity().getIntent().getStringExtra("type");
        } else {
            close();
        }
        messageDialog = new CenterToast(getActivity());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessageResId(R.string.user_handle_conform_loading);
        }
    }

    private void setupViews(View rootView) {
        submitButton = rootView.findViewById(R.id.fragment_complain_submit);
        try {
            ViewGroup.LayoutParams layoutParams = submitButton.getLayoutParams();
            // sizes[0] and sizes[1] become the submit button's width and height; if anything
            // throws, the button keeps the size from the layout.
            int[] sizes = DisplayUtils.calculateItemSize(getActivity(), 691, 95, 1, 0, 15, 15);
            layoutParams.width = sizes[0];
            layoutParams.height = sizes[1];
            submitButton.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitButton.setOnClickListener(this);
        evaluateLayout = rootView.findViewById(R.id.fragment_select_payment_header);
        gameLayout = rootView.findViewById(2131297488);
        reasonContainer = (LinearLayout) rootView.findViewById(R.id.fragment_complain_reason_container);

        messageInput = (EditText) rootView.findViewById(R.id.fragment_complain_msg_input);
        // Focus in touch mode is switched on at the first touch, and returning false lets the
        // EditText still handle the touch itself (cursor, keyboard).
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                messageInput.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Clearing first keeps rows from being added twice if this runs again on the same
        // container.
        reasonContainer.removeAllViews();
        // Any type other than "app" requires sourceModel to be an EvaluateItemModel, since it is
        // cast without a check.
        if (!"app".equals(objType)) {
            evaluateLayout.setVisibility(View.VISIBLE);
            gameLayout.setVisibility(View.GONE);
            final EvaluateItemModel evaluateItemModel = (EvaluateItemModel) sourceModel;
            targetId = evaluateItemModel.getAbsId();

            anchorImage = (SimpleDraweeView) rootView.findViewById(R.id.fragment_select_payment_logo);
            anchorImage.setImageURI(Uri.parse(evaluateItemModel.getAnchor().getAbsImage()));
            anchorTitle = (TextView) rootView.findViewById(R.id.fragment_select_payment_name);
            anchorTitle.setText(evaluateItemModel.getAnchor().getAbstitle());
            itemTitle = (TextView) rootView.findViewById(R.id.selected_goods_name);
            itemTitle.setText(((EvaluateItemModel) sourceModel).getAbstitle());
            // Preselecting the first reason matches the marker shown on row 0, so submitting
            // without tapping a row still sends a reason.
            selectedReason = complainReasons[0];
            for (int i = 0; i < complainReasons.length; i++) {
                final RelativeLayout row = (RelativeLayout) LayoutInflater
                        .from(getActivity()).inflate(R.layout.complain_reason_row,
                                null);
                reasonContainer.addView(row);
                ((TextView) row.getChildAt(0)).setText(complainReasons[i]);
                if (i == 0) {
                    row.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    row.getChildAt(1).setVisibility(View.INVISIBLE);
                }
                // The index tag is what updateReasonSelection compares against each row's
                // position.
                row.setTag(i);
                row.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reason is read back from the row's text, so it equals the array
                        // entry set on that row.
                        selectedReason = ((TextView) row.getChildAt(0)).getText()
                                .toString();
                        updateReasonSelection((Integer) v
                                .getTag());
                    }
                });
            }
        } else {
            evaluateLayout.setVisibility(View.GONE);
            gameLayout.setVisibility(View.VISIBLE);

            // The "app" branch needs sourceModel to be a EvreFenGameDetailModel.
            final EvreFenGameDetailModel evreFenGameDetailModel = (EvreFenGameDetailModel) sourceModel;
            targetId = evreFenGameDetailModel.getAbsId();

            gameImage = (ColorSimpleDraweeView) rootView
                    .findViewById(R.id.fragment_gameinfo_logo);
            gameImage.loadImageWithPlaceholder(evreFenGameDetailModel
                    .getAbsImage(), gameImage, false);
            gameTitle = (TextView) rootView
                    .findViewById(R.id.fragment_gameinfo_content);
            gameTitle.setText(evreFenGameDetailModel
                    .getAbstitle());
            // Same default as the evaluation branch: the first game reason is sent unless another
            // row is tapped.
            selectedReason = gameReasons[0];
            for (int i = 0; i < gameReasons.length; i++) {
                final RelativeLayout row = (RelativeLayout) LayoutInflater
                        .from(getActivity()).inflate(R.layout.complain_reason_row,
                                null);
                ((TextView) row.getChildAt(0)).setText(gameReasons[i]);
                reasonContainer.addView(row);
                if (i == 0) {
                    row.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    row.getChildAt(1).setVisibility(View.INVISIBLE);
                }
                row.setTag(i);
                row.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedReason = ((TextView) row.getChildAt(0)).getText()
                                .toString();
                        updateReasonSelection((Integer) v
                                .getTag());
                    }
                });
            }
        }
    }

    private void bindCloseButton(View rootView) {
        closeButton = (ImageView) rootView.findViewById(R.id.activity_complain_close_button);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initData();
    }

    private void initViews(View rootView) {
        bindCloseButton(rootView);
        setupViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView() returns false, the existing contentView is returned as is, and rows
        // and listeners are not rebuilt.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.activity_complainpage,
                container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * Relies on targetId and selectedReason from setupViews, objType from initData, and addMsg set
     * in onClick just before this call. Retry and cache are both turned off for this post.
     */
    private void submitComplaint() {
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setNeedSign(true);
        config.setNeedRetry(false);
        config.setNeedCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        ComplainRequestModel complainRequestModel = new ComplainRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.complainCreatePath);
        complainRequestModel.setId(targetId);
        complainRequestModel.setObj(objType);
        complainRequestModel.setReason(selectedReason);
        complainRequestModel.setAddMsg(addMsg);
        complainRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        complainRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        complainRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestDispatcher.request(true, 1, complainRequestModel, config, new
                ComplainCallback(), null);
    }

    /**
     * super.onTaskResult runs before the dialog is dismissed and the result is checked.
     */
    class ComplainCallback extends UserStatusHandler {
        @Override
        public void onTaskResult(TaskModel task) {
            super.onTaskResult(task);
            loadingDialog.dismissWithCallback();
            // Only the exact string "200" counts as success; any other result, including null,
            // goes to the failure branch.
            if (String.valueOf(200).equals(task.getResult())) {
                messageDialog.setMessage("投诉成功");
                messageDialog.show();
                close();
            } else {
                // The soft keyboard is hidden before the failure toast appears, and the page stays
                // open so the user can try again.
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager)(getActivity().
                            getSystemService(Activity.INPUT_METHOD_SERVICE))).
                            hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                CenterToast toast = new CenterToast(getActivity());
                toast.setMessage("投诉失败");
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_complain_close_button:
                close();
                break;

            case R.id.fragment_complain_submit:
                // doLogin is called here without a follow-up Runnable, so the user has to tap
                // submit again after logging in.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(getActivity());
                    return;
                }
                // The Runnable given to NetworkGuard holds the whole validate-and-submit step;
                // nothing after it in this case runs a request.
                new NetworkGuard(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        addMsg = messageInput.getText().toString();
                        // A 501-character message is rejected and nothing is sent; 500 characters
                        // or an empty message pass through.
                        if (!TextUtils.isEmpty(addMsg) && addMsg.length() > 500) {
                            messageDialog.setMessage("不能超过500字~");
                            messageDialog.show();
                            return;
                        }
                        loadingDialog.showWithCallback();
                        submitComplaint();
                    }
                });
                break;
        }
    }

    /**
     * The slide animation is applied right after finish(), and both success and the close button
     * come through here.
     */
    private void close() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_no_move,
                R.anim.slide_to_right);
    }

    /**
     * Required by UserAddedListener; this page takes no action when a user is added.
     */
    @Override
    public void onUserAdded(String userId, PlatformType platformType,
                            UserItem userItem) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the intent fields on every resume, but the views built in setupViews are not
        // refreshed from them.
        initData();
    }
}
