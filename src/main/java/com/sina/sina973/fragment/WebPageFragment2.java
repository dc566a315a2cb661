/*
 * Hosts a pull-to-refresh WebView that loads the URL from the launching Intent's "url" extra,
 * showing a loading state while the page loads and a retry state when it fails. onActivityCreated
 * runs initViews, which records the URL and sets up the WebView, its clients and the state
 * overlay, before the first load. Later link clicks, new intents and reload clicks all go through
 * setCurrentUrl and reloadPage. The page client sets loadFailed on errors, and the chrome client
 * then keeps the page hidden; file inputs open a gallery-or-camera dialog whose result returns
 * through onActivityResult to the one stored filePathCallback.
 */
package com.sina.sina973.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ImageUtils;

import java.io.File;
import java.util.LinkedList;

public class WebPageFragment2 extends BaseFragment implements View.OnClickListener {


    protected String currentUrl;

    protected String defaultTitle;
    protected TextView titleView;
    /**
     * Grows by one entry on every setCurrentUrl call, duplicates included; handleBackKey only
     * trims the tail and never loads the earlier entry.
     */
    protected LinkedList<String> urlHistory = new LinkedList<String>();

    protected RelativeLayout statusContainer;
    protected StateLayout statusView;

    protected WebView webView;
    protected WebSettings webSettings;
    protected String pageTitle;

    protected PullToRefreshWebView refreshLayout;

    /**
     * Both callbacks end the refresh at once, so a pull never starts a reload; initWebView also
     * sets the mode to DISABLED, so pulls stay off unless the mode is changed.
     */
    PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshLayout.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            refreshLayout.onRefreshComplete();
        }
    };

    PullToRefreshBase.OnPullEventListener<WebView> pullEventListener = new PullToRefreshBase.OnPullEventListener<WebView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<WebView> pullToRefreshBase,
                                PullToRefreshBase.State state,
                                PullToRefreshBase.Mode direction) {
            // Both directions blank the same labels, so no text shows during a pull from either
            // end.
            if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                refreshLayout.getLoadingLayoutProxy().setPullLabel("");
                refreshLayout.getLoadingLayoutProxy().setReleaseLabel("");
                refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel("");
            } else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                refreshLayout.getLoadingLayoutProxy().setPullLabel("");
                refreshLayout.getLoadingLayoutProxy().setReleaseLabel("");
                refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel("");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyOpenAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view itself.
        View rootView = inflater.inflate(getLayoutResId(), null);
        initExtraViews(rootView);

        return rootView;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_webpage2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: it sets currentUrl and creates webView, which loadInitialPage
        // dereferences.
        initViews();
        loadInitialPage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean canGoBack() {

        // Always false here, so handleBackKey returns false and the key falls through unless a
        // subclass overrides this.
        return false;
    }

    // The back key steps back through the URL history when going back is allowed
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if (urlHistory.size() > 0) {
                // Only the last entry is dropped; the page shown is not changed.
                urlHistory.removeLast();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no pending page callback, such as one for another request code started
        // elsewhere, is ignored.
        if (filePathCallback == null) {
            return;
        }
        Uri result = null;
        // 10011 is the camera request from launchCamera; the thumbnail Bitmap in the "data" extra
        // is saved to the media store so the page gets a content URI.
        if (requestCode == 10011) {
            if (data != null && data.getExtras() != null) {
                Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
                if (photo != null) {
                    String path = MediaStore.Images.Media.insertImage(getAttachedActivity().getContentResolver(), photo, null, null);
                    // insertImage gives null when the media store does not take the photo.
                    result = path == null ? null : Uri.parse(path);
                    // The Bitmap is no longer needed once the media store holds it.
                    photo.recycle();
                }
            } else if (data != null && data.getData() != null) {
                result = data.getData();
            }
        } else if (requestCode == 10010 && data != null) {
            result = getImageUriFromIntent(data);
        }
        // The callback is answered even when result is null (cancelled or empty result), then
        // cleared so it is never answered twice.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new URL is appended to the history, then the page is cleared and loaded again.
        setCurrentUrl(getUrlFromIntent(intent));
        reloadPage();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.header_back_btn == i) {
            closeWithAnimation();
        } else if (R.id.webpage_reload_btn == i) {
            reloadPage();
        }
    }

    protected String getUrlFromIntent(Intent intent) {
        // A missing or empty extra gives "", which loadCurrentUrl then passes to the WebView.
        String url = intent.getStringExtra("url");
        if (url == null || url.length() <= 0)
            return "";

        return url;
    }

    protected String getTitleFromIntent(Intent intent) {
        String defaultTitle = getAttachedActivity().getString(
                R.string.default_system_tip_title);
        String title = intent.getStringExtra("title");
        // Only a missing extra falls back to the default string; an empty title is returned as is.
        if (title != null)
            return title;

        return defaultTitle;
    }


    protected String getPaddingFromIntent(Intent intent) {
        String padding = intent.getStringExtra("padding");

        // The "0" fallback parses to zero in initWebView, which leaves the padding unset.
        if (padding == null || padding.length() <= 0)
            return "0";

        return padding;
    }

    protected void applyOpenAnimation() {
        getAttachedActivity().overridePendingTransition(R.anim.translate_in_right,
                R.anim.remain_unchange);
    }

    protected void loadInitialPage() {
        loadCurrentUrl();
    }

    protected void reloadPage() {
        // Cleared so the progress callback may show the page again after an earlier error.
        loadFailed = false;
        refreshLayout.onRefreshComplete();
        statusView.setState(StateLayout.SHOW_LOADING);

        // Blanking the content first keeps the old page from flashing when the WebView is shown
        // again at progress above 90.
        webView.loadDataWithBaseURL(null, null, "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        loadCurrentUrl();
    }

    protected void closeWithAnimation() {
        getAttachedActivity().finish();
        getAttachedActivity().overridePendingTransition(R.anim.remain_unchange,
                R.anim.translate_out_right);
    }

    protected void initViews() {

        View backBtn = getView().findViewById(R.id.header_back_btn);
        if (backBtn != null)
            backBtn.setOnClickListener(this);

        // Runs before initWebView, so currentUrl is set before loadInitialPage reads it.
        setCurrentUrl(getUrlFromIntent(getAttachedActivity().getIntent()));
        initWebView();

    }

    protected void initWebView() {

        refreshLayout = (PullToRefreshWebView) getView().findViewById(R.id.webpage_list_view);
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel("");
        refreshLayout.getLoadingLayoutProxy().setPullLabel("");
        refreshLayout.getLoadingLayoutProxy().setRefreshingLabel("");
        refreshLayout.getLoadingLayoutProxy().setReleaseLabel("");
        refreshLayout.setOnPullEventListener(pullEventListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        webView = refreshLayout.getRefreshableView();
        webView.requestFocus();
        webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Builds the suffix " 97973/<versionName>"; the contains check keeps it from being
        // appended twice when the existing agent already carries it.
        String expectedUserAgent = String.format(" 97973/%1$s",
                MiscUtils.getVersionName(getAttachedActivity()));
        if (!userAgent.contains(expectedUserAgent)) {
            String ua = String.format("%1$s%2$s", userAgent,
                    expectedUserAgent);
            webSettings.setUserAgentString(ua);
        }

        // Overwrites the user agent with the original one plus a QQ browser suffix
        userAgent = userAgent + " Mobile MQQBrowser/6.2 TBS/043610 Safari/537.36 V1_AND_SQ_7.2.0_730_YYB_D QQ/7.2.0.3270 NetType/WIFI WebP/0.3.0 Pixel/1080";
        webSettings.setUserAgentString(userAgent);
        // Logs the agent the WebView now holds, read back from its settings.
        LogUtils.d("initWebView", "UserAgent = " + webView.getSettings().getUserAgentString());

        String padding = getPaddingFromIntent(getAttachedActivity().getIntent());
        int paddingValue = 0;
        try {
            // For example "12" gives 12 pixels of left and right padding; "-5" or "0" add none,
            // and "abc" throws and keeps 0.
            paddingValue = Integer.valueOf(padding);
        } catch (Exception e) {
            // a non-numeric padding leaves the padding at zero
        }
        if (paddingValue > 0) {
            refreshLayout.setPadding(paddingValue, 0, paddingValue, 0);
            refreshLayout.setVerticalScrollBarEnabled(true);
        }

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setDownloadListener(new DownloadStartListener());
        webView.setWebChromeClient(new CustomWebChromeClient());
        statusContainer = (RelativeLayout) getView().findViewById(R.id.webpage_content_container);

        statusView = new StateLayout(getAttachedActivity());
        // This fragment becomes the state layout's click listener, so its clicks arrive in
        // onClick.
        statusView.attachTo(statusContainer, this);
        statusView.setState(StateLayout.SHOW_LOADING);

    }

    protected void initExtraViews(View view) {
    }

    /**
     * Every load target passes through here, so currentUrl and the tail of urlHistory stay equal
     * after each call.
     */
    void setCurrentUrl(String url) {
        this.currentUrl = url;
        urlHistory.addLast(url);
    }

    /**
     * Empty hook called on each visited-history update; subclasses may override it.
     */
    protected void onUrlHistoryUpdated(WebView view, String url,
                                       boolean isReload) {

    }

    /**
     * Empty hook called from onPageStarted; subclasses may override it.
     */
    protected void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Shared with the page client, which sets it on errors, and the chrome client, which stops
     * showing the page while it is true.
     */
    boolean loadFailed = false;

    protected class CustomWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            onUrlHistoryUpdated(view, url, isReload);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStart(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d("WEB", "errorCode:" + errorCode + ", desc:" + description + ", url:" + failingUrl);
            // Set before the state changes so later progress callbacks for the failed page do not
            // hide the retry state.
            loadFailed = true;
            webView.setVisibility(View.GONE);
            statusView.setState(StateLayout.SHOW_RETRY);
            refreshLayout.onRefreshComplete();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Left to the default handling; the String overload below holds this class's link
            // rules.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("WEB", "shouldOverrideUrlLoading:" + url);
            // These schemes go to whatever app handles ACTION_VIEW for them instead of the
            // WebView.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getAttachedActivity().startActivity(intent);
                return true;
            }
            // Every other link followed inside the page is added to the history and loaded through
            // reloadPage; returning true keeps the WebView from loading it a second time.
            setCurrentUrl(url);
            reloadPage();

            return true;
        }
    }

    /**
     * Downloads are not saved in the WebView; the URL is opened by an outside app, and the loading
     * overlay is hidden so it does not stay over the page.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getAttachedActivity().startActivity(intent);

            if (statusView != null){
                statusView.setState(StateLayout.HIDE_STATE);
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            LogUtils.d("WEB", "Progress:" + progress);
            if (loadFailed) {
                return;
            }
            // The page is shown a little before the end of loading: 91 shows it, 90 does not, and
            // 100 shows it again with no change.
            if (progress > 90) {
                LogUtils.d("WEB", "Progress> 90:" + progress);
                statusView.setState(StateLayout.HIDE_STATE);
                webView.setVisibility(View.VISIBLE);
                refreshLayout.onRefreshComplete();
            }
        }

        @Override
        public void onReceivedTitle(WebView webview, String s) {
            super.onReceivedTitle(webview, s);
            // Stored for later use; no title view is updated here.
            pageTitle = s;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // An earlier request still pending is answered with null first, so the page is not
            // left waiting on a callback that gets replaced.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = uploadMsg;
            showImageSourceDialog();
        }
    }

    /**
     * Holds at most one pending file request; each path that answers it (dialog choice, cancel,
     * activity result) sets it back to null.
     */
    ValueCallback<Uri> filePathCallback;

    private void showImageSourceDialog() {
        String[] obtains = new String[]{
                getString(R.string.item_photoalbum),
                getString(R.string.item_photo)};

        AlertDialog dialog = new AlertDialog.Builder(getAttachedActivity())
                .setItems(obtains, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the photo album item and index 1 the camera item, matching
                        // the order of obtains.
                        switch (which) {
                            case 0:
                                openGallery();
                                break;
                            case 1:
                                launchCamera();
                                break;
                            default:
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                                break;
                        }
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the dialog answers the page with null so its file input
                        // is released.
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }).create();
        dialog.show();
        // Built from the storage root each time, so repeated calls give the same path,
        // "<root>/temp/compress.jpg", rather than growing it.
        tempImagePath = Environment.getExternalStorageDirectory().getPath()
                + "/temp";
        File tempFile = new File(tempImagePath);
        tempFile.mkdirs();
        tempImagePath = tempImagePath + File.separator + "compress" + ".jpg";

    }

    String tempImagePath = "";

    private void openGallery() {
        // Removes a compressed file left from an earlier pick before a new one may be written to
        // the same path.
        ImageUtils.deleteFile(tempImagePath);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        getAttachedActivity().startActivityForResult(intent, 10010);
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getAttachedActivity().startActivityForResult(intent, 10011);
    }

    private Uri getImageUriFromIntent(Intent intent) {
        String[] proj = {MediaStore.Images.Media.DATA};

        // Asks for the file path behind the picked content URI; the managed cursor is tied to the
        // activity's lifecycle.
        Cursor cursor = getAttachedActivity().managedQuery(intent.getData(), proj, null,
                null, null);
        if (cursor == null) {
            return intent.getData();
        }

        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // Without a file path column or a row the original URI is passed on too.
        if (column_index < 0 || !cursor.moveToFirst()) {
            return intent.getData();
        }
        String path = cursor.getString(column_index);
        // Only all-lowercase or all-uppercase png/jpg endings match: "a.JPG" is compressed to
        // tempImagePath and returned as a file URI, while "a.Jpg" or a gif returns the original
        // URI.
        if (path != null && (path.endsWith(".png") || path.endsWith(".PNG")
                || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
            return Uri.fromFile(ImageUtils
                    .compressImage(path, tempImagePath));
        }

        return intent.getData();
    }

    private void loadCurrentUrl() {
        // Reset on every load so progress callbacks for the new page are not blocked by an earlier
        // error.
        loadFailed = false;
        LogUtils.d("WEB", "WebView.loadUrl:" + currentUrl);
        webView.loadUrl(currentUrl);
    }
}
