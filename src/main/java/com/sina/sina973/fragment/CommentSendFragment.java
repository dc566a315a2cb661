/*
 * Provides a comment input screen that posts either a new comment or a reply. onCreate reads the
 * target ids, the comment type and an optional parent comment from the activity's intent extras,
 * and initViews restores any draft text passed in and enables the send button while the text is
 * non-empty. A send runs through NetworkGuard, shows the loading dialog and calls sendComment,
 * which checks authorisation and token expiry before dispatching an AddCommentRequestModel with
 * this fragment as callback. Success, the back key and a touch above the input each set result
 * code 11202 with a state flag and the current text, then finish the activity.
 */
package com.sina.sina973.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AddCommentRequestModel;
import com.sina.sina973.returnmodel.CommentListItemtModel;
import com.sina.sina973.sharesdk.UnauthorizeDialog;
import com.sina.sina973.usercredit.NetworkGuard;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;

import java.util.Date;

public class CommentSendFragment extends BaseContentFragment implements ResponseCallback {

    private View inputArea;
    private EditText contentEdit;
    private Button sendButton;

    private CheckBox anonymousCheck;
    private View anonymousLayout;

    /**
     * Sent only when commentType is 3, together with imageSid.
     */
    private String imageId;
    private String imageSid;
    private String absId;
    /**
     * Defaults to 0 when the extra is absent; it picks the branch in sendComment and is sent as
     * the request type.
     */
    private int commentType;

    /**
     * Non-null makes the comment a reply: it sets the input hint and supplies the parent id, and
     * close and onTouchOutside put it back into the result bundle.
     */
    private CommentListItemtModel parentComment;

    /**
     * Shown before each send and dismissed on every early return in sendComment and in
     * onRequestFinished.
     */
    protected LoadingDialog loadingDialog;

    private boolean anonymous;
    private CenterToast toast ;

    private void initViews(View root){
        inputArea = root.findViewById(R.id.comment_send_input_area);
        contentEdit = (EditText) root.findViewById(R.id.send_comment_content);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sendButton = (Button) root.findViewById(R.id.comment_send);

        // The exit paths write the draft back under this same key, so reopening the screen can
        // restore it.
        String contentStr = getActivity().getIntent().getExtras().getString("send_comment_content");

        // Replies show the parent's nickname as the hint.
        if (parentComment!=null)
        {
            contentEdit.setHint(" 回复 "+parentComment.getNickname()+": ");
        }

        // Sets the initial send-button look from the restored draft; the TextWatcher below takes
        // over after the first edit.
        if(!TextUtils.isEmpty(contentStr)){
            contentEdit.setText(contentStr);
            sendButton.setBackgroundColor(getResources().getColor(R.color.color_orange_f70));
            sendButton.setClickable(true);
        }else{
            sendButton.setBackgroundColor(getResources().getColor(R.color.color_grey_disable_cccccc));
            sendButton.setClickable(false);
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Rechecked on every edit, so clearing the field greys out and disables the button
                // again.
                String comment = contentEdit.getText().toString();
                if (comment.length() > 0) {
                    sendButton.setBackgroundColor(getResources().getColor(R.color.color_orange_f70));
                    sendButton.setClickable(true);
                } else {
                    sendButton.setBackgroundColor(getResources().getColor(R.color.color_grey_disable_cccccc));
                    sendButton.setClickable(false);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send runs inside the Runnable handed to NetworkGuard; the true flag is
                // passed straight through to RequestDispatcher.request.
                new NetworkGuard(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showWithCallback();
                        sendComment(true);
                    }
                });
            }
        });

        // setOnClickListener makes a view clickable, so the disabled state for an empty draft has
        // to be applied again after the listener is registered.
        sendButton.setClickable(!TextUtils.isEmpty(contentStr));

        anonymousCheck = (CheckBox) root.findViewById(R.id.anonymous_check);
        anonymousCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anonymous = !anonymous;
                anonymousCheck.setChecked(anonymous);
            }
        });
        anonymousLayout = root.findViewById(R.id.anonymous_send_layout);
        anonymousLayout.setVisibility(View.GONE);
    }

    /**
     * Checks run in this order, and each failure dismisses the loading dialog and returns: empty
     * text, not authorised (authorisation is started), token expired (UnauthorizeDialog is shown),
     * empty token. A token whose expiry time equals the current time already counts as expired; a
     * missing account or expiry skips that check and goes on to the token.
     */
    private void sendComment(boolean convertNewsToLocalIfExcept){
        String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(content)){
            loadingDialog.dismissWithCallback();
            return ;
        }

        if(!AuthorizeManager.getInstance().isAuthorized()){
            loadingDialog.dismissWithCallback();
            AuthorizeManager.getInstance().doAuthorize(getActivity());
            return;
        }

        String currentToken ;
        AccountItem accountItem = AccountManager.getInstance().getCurrentAccountItem();
        if (accountItem != null && accountItem.getExpiresin() != null
                && new Date().getTime() >= accountItem.getExpiresin().getTime()){
            UnauthorizeDialog dialog = new UnauthorizeDialog(getActivity());
            dialog.create().show();
            loadingDialog.dismissWithCallback();
            return;
        } else {
            currentToken = AccountManager.getInstance().getCurrentAccountResource();
            if (TextUtils.isEmpty(currentToken)){
                loadingDialog.dismissWithCallback();
                return;
            }
        }

        String url = ApiUrls.apiBaseUrl;
        String apiFile = ApiUrls.newsApiFile;
        String action = ApiUrls.addCommentPath;

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setCacheable(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);

        AddCommentRequestModel model = new AddCommentRequestModel(url, apiFile);
        model.setAction(action);
        model.setAbsId(absId);
        // type 3: comment on an image
        if (commentType == 3){
        	model.setImageid(imageId);
        	model.setSid(imageSid);
    	} else {
        		model.setAbsId(absId);
    	}
	    model.setType(commentType);
	    model.setUid(AccountManager.getInstance().getCurrentAccount());
	    model.setToken(currentToken);
	    model.setContent(content);
	    // Top-level comments send an empty parent id.
	    model.setParentId(parentComment!=null? parentComment.getId():"");
        // The response comes back to onRequestFinished through this fragment.
        RequestDispatcher.request(convertNewsToLocalIfExcept, 2, model, config, this, null);
    }

    @Override
    public void onRequestFinished(TaskModel request) {
        loadingDialog.dismissWithCallback();
        if (String.valueOf(200).equals(request.getResult())){
            close();
            toast.setMessageAndIcon(R.string.comment_send_success, 0);
            toast.show();
        } else {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            toast.setMessageAndIcon(R.string.comment_send_failed, 0);
            toast.show();
        }
    }

    /**
     * Finishes with state false and the draft, then returns whether the keyboard was hidden;
     * unlike the other two exits, no send_comment_model is put in the result.
     */
    public boolean onBackKeyPressed(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("send_comment_state", false);
            intent.putExtra("send_comment_content", contentEdit.getText().toString());
            getActivity().setResult(11202, intent);
            getActivity().finish();
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Only touches above the top of the input area leave the screen; false is returned on both
     * paths, so the event is not consumed here.
     */
    public boolean onTouchOutside(MotionEvent motionEvent){
        if(motionEvent.getY() < inputArea.getY()){
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("send_comment_state", false);
            bundle.putString("send_comment_content", contentEdit.getText().toString());
            bundle.putSerializable("send_comment_model",parentComment);
            intent.putExtras(bundle);
            getActivity().setResult(11202, intent);
            getActivity().finish();
        }
        return false;
    }

    /**
     * Success exit: state true plus the sent text and the parent model.
     */
    public void close(){

        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("send_comment_state", true);
        bundle.putString("send_comment_content",contentEdit.getText().toString());
        bundle.putSerializable("send_comment_model",parentComment);
        intent.putExtras(bundle);
        getActivity().setResult(11202, intent);
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image ids, absId, type and parent comment all come from the launching intent's
        // extras.
        imageId = getActivity().getIntent().getExtras().getString("send_comment_image_id");
        imageSid = getActivity().getIntent().getExtras().getString("send_comment_image_sid");
        absId =  getActivity().getIntent().getExtras().getString("send_comment_absid");
        commentType = getActivity().getIntent().getExtras().getInt("send_comment_type",0);
        parentComment = (CommentListItemtModel) getActivity().getIntent().getExtras().getSerializable("send_comment_model");

        toast = new CenterToast(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessageResId(R.string.comment_send_loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!detachOldView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.comment_send_input, container, false);
        initViews(contentView);
        return contentView;
    }

}
