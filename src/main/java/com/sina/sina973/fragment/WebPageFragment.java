/*
 * Extends the base web page with back, forward and refresh controls, a share dialog with font-size
 * and collect items, a font-size popup saved to preferences, and an optional top bar. Page starts
 * and history updates post a message to the handler, which recolors and enables the back and
 * forward controls from the WebView's history. initViews sets up the views and share dialog, reads
 * the top-bar and status-bar flags, and fetches the collect state into isCollected; the collect
 * item later sends a request with the inverted flag. The share dialog, popup window and animations
 * are fields shared by the show and hide paths.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.PrefKeys;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.SegmentedRadioGroup;
import com.sina.sina973.request.process.CollectStatusProcess;
import com.sina.sina973.request.process.RequestCollect;
import com.sina.sina973.returnmodel.CollectStatusModel;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.OneKeyShare;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.usercredit.AccountManager;

public class WebPageFragment extends WebPageFragment2 {
    /**
     * Font choice from 0 to 3 (old, small, default, big), written to preferences when a radio
     * button is picked.
     */
    protected int textSizeIndex;

    /**
     * Loaded once by loadAnimations and reused for every popup.
     */
    protected Animation enterAnimation;
    protected Animation exitAnimation;
    /**
     * The animated container inside the popup; replaced each time the popup is built.
     */
    protected LinearLayout popupContent;

    protected PopupWindow popupWindow;
    protected TextView backView;
    protected TextView forwardView;
    protected TextView refreshView;

    private OneKeyShare shareDialog;
    private ImageView shareButton;

    /**
     * Defaults to shown unless the intent extra "top_view_visible" says false.
     */
    private boolean topViewVisible = true;
    private ViewGroup topViewGroup;
    /**
     * False until the status request answers with state 1; the collect item sends its inverse.
     */
    private boolean isCollected;
    private View toolbarView;

    // refreshes the back/forward button state on the main thread
    private Handler handler = new Handler() {
        // Only message code 100100 triggers an update; any other code is ignored.
        public void handleMessage(Message msg) {
            if (msg.what == 100100)
                updateNavigationButtons();
        };
    };
    /**
     * Read from fragment arguments in initViews; while false, applyStatusBarColor does nothing.
     */
    private boolean changeStatusBarColor = false;

    private void loadCollectStatus() {
        String guid = AccountManager.getInstance().getCurrentAccount();

        // Without a signed-in account or a loaded URL, no status is fetched and isCollected stays
        // as it was.
        if (guid == null || TextUtils.isEmpty(guid))
            return;

        if (currentUrl == null || TextUtils.isEmpty(currentUrl))
            return;

        CollectStatusProcess.setCollectStatus(currentUrl, 1, guid, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {
                // A null task leaves the previous state; a null model or any state other than 1
                // marks the page as not collected.
                if (task == null)
                    return;

                CollectStatusModel model = null;

                model = (CollectStatusModel) task.getReturnModel();

                if (model != null && model.getState() == 1) {
                    isCollected = true;
                } else {
                    isCollected = false;
                }
            }
        });
    }

    private void updateNavigationButtons() {
        // Each control is black and enabled when the WebView can move that way, and gray and
        // disabled otherwise. The null checks cover calls made before initViews has found the
        // controls.
        if (backView != null) {
            if (webView.canGoBack())
                backView.setTextColor(getResources().getColor(com.just.agentweb.download.R.color.black));
            else
                backView.setTextColor(Color.GRAY);

            backView.setEnabled(webView.canGoBack());
        }

        if (forwardView != null) {
            if (webView.canGoForward())
                forwardView.setTextColor(getResources().getColor(com.just.agentweb.download.R.color.black));
            else
                forwardView.setTextColor(Color.GRAY);

            forwardView.setEnabled(webView.canGoForward());
        }
    }

    private void requestCollect(boolean collect) {
        String guid = AccountManager.getInstance().getCurrentAccount();

        if (guid == null || TextUtils.isEmpty(guid))
            return;

        if (currentUrl == null || TextUtils.isEmpty(currentUrl))
            return;

        RequestCollect.collect(currentUrl, 1, guid, pageTitle, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {
                // Returns early once the fragment is detached, since the toast needs the activity
                // and resources.
                if (!isAdded())
                    return;

                // Success is only a "200" result; a null task or any other result shows the
                // failure text.
                if (task == null || !String.valueOf(200).equalsIgnoreCase(task.getResult())) {
                    CenterToast toast = new CenterToast(getActivity());
                    toast.setMessage(getResources().getString(R.string.collect_toast_failed));
                    toast.show();
                } else {
                    CenterToast toast = new CenterToast(getActivity());
                    toast.setMessage(getResources().getString(R.string.collect_toast_success));
                    toast.show();
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_webpage;
    }

    @Override
    protected void applyStatusBarColor() {
        // The base status-bar coloring runs only when the arguments asked for it.
        if (changeStatusBarColor) {
            super.applyStatusBarColor();
        }
    }

    @Override
    public boolean canGoBack() {
        // An open share dialog makes back count as handled, so the back key closes the dialog
        // before the page history is used.
        if(shareDialog != null && shareDialog.isShowing()){
            return true;
        }

        return super.canGoBack();
    }

    @Override
    protected void initViews() {
        // The base views must exist first, as the lookups below use getView() and the WebView.
        super.initViews();

        forwardView = (TextView)getView().findViewById(R.id.forward);
        forwardView.setOnClickListener(this);
        backView = (TextView)getView().findViewById(R.id.back);
        backView.setOnClickListener(this);
        refreshView = (TextView)getView().findViewById(R.id.refresh);
        refreshView.setOnClickListener(this);

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            topViewVisible = intent.getBooleanExtra("top_view_visible", true);
        }

        topViewGroup = (ViewGroup)getView().findViewById(R.id.topbar_layout);
        if(topViewVisible){
            topViewGroup.setVisibility(View.VISIBLE);
        }else{
            topViewGroup.setVisibility(View.GONE);
        }

        toolbarView = getView().findViewById(R.id.toolbar);
        titleView = (TextView)getView().findViewById(R.id.title);

        // The toolbar layout is added before the share button lookup below, which runs after it.
        ViewUtils.addInflatedView(getActivity(), toolbarView, R.layout.view_toolbar_page);
        ViewUtils.setBackgroundRes(toolbarView, R.color.selected_color_white_gray);
        shareButton = (ImageView) getView().findViewById(R.id.toolbar_share_view);
        shareButton.setOnClickListener(this);

        ViewUtils.setImageClickListener(toolbarView, this);

        // Set up before anything can open the share dialog or the font popup.
        initShareDialog();
        defaultTitle = getTitleFromIntent(getActivity().getIntent());
        titleView.setText(defaultTitle);

        loadCollectStatus();

        Bundle args = getArguments();

        if (args != null) {
            // Read before applyStatusBarColor so the flag is in place when the color is applied.
            changeStatusBarColor = args.getBoolean("changeStatusBarColor");
        }

        applyStatusBarColor();
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // The base handling always runs. When back is pressed and canGoBack is true, the event is
        // consumed, and the share dialog is closed if it is showing.
        boolean flag = super.handleBackKey(keyCode, event);

        if(keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if(shareDialog != null && shareDialog.isShowing()){
                shareDialog.close();
            }

            return true;
        }

        return flag;
    }

    @Override
    protected void onUrlHistoryUpdated(WebView view, String url,
            boolean isReload) {
        super.onUrlHistoryUpdated(view, url, isReload);

        // Posts to the handler instead of updating here, and skips it once detached, since the
        // update reads resources.
        if (isAdded())
            handler.sendEmptyMessage(100100);
    }

    @Override
    protected void onPageStart(WebView view, String url, Bitmap icon) {
        super.onPageStart(view, url, icon);
        if (isAdded())
            handler.sendEmptyMessage(100100);
    }

    @Override
    protected void reloadPage() {
        super.reloadPage();
    }

    public void hidePopupWindow(){
        if(popupWindow != null && popupWindow.isShowing()){
            // The listener is set again on each call and dismisses only after the exit animation
            // ends. The post re-checks the window because it may already be dismissed by then.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                        public void run(){
                            if(popupWindow != null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
            });

            popupContent.startAnimation(exitAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first for its own ids; the branches below cover this
        // page's controls.
        super.onClick(v);

        int viewId = v.getId();

        if (R.id.back_btn == viewId) {
            closeWithAnimation();
        } else if (R.id.toolbar_share_view == viewId) {
            shareContent();
        } else if(R.id.forward == viewId ) {
            // Forward and back act only when the WebView has history in that direction; otherwise
            // the click does nothing.
            if (webView.canGoForward())
                webView.goForward();
        } else if(R.id.back == viewId) {
            if (webView.canGoBack())
                webView.goBack();
        } else if (R.id.refresh == viewId) {
            reloadPage();
        }
    }

    protected void initShareDialog() {
        // Animations are loaded first so the font popup opened from the dialog has them ready.
        loadAnimations();
        shareDialog = ShareManager.getInstance().getWebBrowserPageOneKeyShare(getActivity(), null);

        shareDialog.setItemClickListener(ShareMethod.FONT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the font-size popup over contentView, then closes the share dialog.
                showTextSizePopup(contentView);
                if (shareDialog != null)
                    shareDialog.close();
            }
        });

        shareDialog.setItemClickListener(ShareMethod.COLLECT, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An unauthorized user is sent to authorize and the dialog stays open; otherwise a
                // loaded URL is needed before the collect request goes out.
                if (!AuthorizeManager.getInstance().isAuthorized()) {
                    AuthorizeManager.getInstance().doAuthorize(getActivity());
                } else {
                    if (currentUrl == null || TextUtils.isEmpty(currentUrl))
                        return;

                    requestCollect(!isCollected);

                    if (shareDialog != null)
                        shareDialog.close();
                }
            }
        });

    }

    protected void loadAnimations(){
        // Only missing animations are loaded, so repeated setup reuses the existing ones.
        if(enterAnimation == null)
            enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_last_up_now);

        if(exitAnimation == null)
            exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_last_now_down);
    }

    public void shareContent() {
        // Sharing needs both a title and a URL; if either is empty, nothing happens.
        if (TextUtils.isEmpty(defaultTitle) || TextUtils.isEmpty(currentUrl))
            return;

        showShareDialog();
    }

    protected void showShareDialog() {
        String msg = String.format(getResources().getString(R.string.share_default_msg),  defaultTitle);
        // Runs before the dialog is shown.
        DisplayUtils.captureScreenshot(getActivity());

        // Prepare share
        ShareSelectModel model = new ShareSelectModel();

        String title = getActivity().getString(R.string.share_title);
        // Falls back to the share_title string when defaultTitle is empty, which can only happen
        // when this is called directly, since shareContent already rejects an empty title.
        model.setTitle((defaultTitle == null || defaultTitle.length() == 0) ? title : defaultTitle);
        model.setContent(msg);
        // The page URL is used as both the image URL and the link.
        model.setImgUrl(currentUrl);
        model.setWeb_url(currentUrl);

        shareDialog.addItem(model);
        shareDialog.show(getActivity(), WebPageFragment.class.getName());
    }

    protected void showTextSizePopup(View parentView) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_textsize_select, null);

        // A tap anywhere on the popup's outer view closes it the same way as the close button.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
            }
        });

        popupContent = (LinearLayout) popView.findViewById(R.id.popup_container);

        Button closeButton = (Button) popView.findViewById(R.id.popup_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
            }
        });

        RadioGroup radioGroup = (SegmentedRadioGroup) popView.findViewById(R.id.popup_rgs);
        int fontIndex = PreferenceUtils.getInt(getActivity(), "textSizeSetting", PrefKeys.WEBPAGE_FONT_INDEX_KEY, PrefKeys.WEBPAGE_FONT_INDEX_DEFAULT);

        int selectedId = R.id.popup_rb_textsize_small;

        // Stored values 0 to 3 pick the matching button; any other value keeps small selected, so
        // a stored 5 shows small.
        if (fontIndex == 0)
            selectedId = R.id.popup_rb_textsize_old;
        else if (fontIndex == 1)
            selectedId = R.id.popup_rb_textsize_small;
        else if (fontIndex == 2)
            selectedId = R.id.popup_rb_textsize_default;
        else if (fontIndex == 3)
            selectedId = R.id.popup_rb_textsize_big;

        // Checked before the listener is attached, so the initial selection does not rewrite the
        // preference.
        radioGroup.check(selectedId);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.popup_rb_textsize_old) {
                    textSizeIndex = 0;
                } else if (i == R.id.popup_rb_textsize_small) {
                    textSizeIndex = 1;
                } else if (i == R.id.popup_rb_textsize_default) {
                    textSizeIndex = 2;
                } else if (i == R.id.popup_rb_textsize_big) {
                    textSizeIndex = 3;
                } else {
                    // An unknown id returns without saving. Otherwise the index is stored, for
                    // example 3 for big, under the textSizeSetting file and font-index key.
                    return;
                }

                PreferenceUtils.putInt(getActivity(), "textSizeSetting", PrefKeys.WEBPAGE_FONT_INDEX_KEY, textSizeIndex);
            }
        });

        // The popup fills the screen, so a tap outside the panel lands on popView and closes it.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        showPopupWindow();
    }

    public void showPopupWindow() {
        // Does nothing when no popup has been built or one is already showing.
        if(popupWindow != null && !popupWindow.isShowing()){
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            // The window appears at the bottom of contentView, and the enter animation plays on
            // the inner panel only.
            popupContent.startAnimation(enterAnimation);
        }
    }
}
