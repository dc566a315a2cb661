/*
 * Scans text for links to a fixed set of allowed hosts and turns a matching link into an offer to
 * open a game detail page. checkAndHandleText takes the first allowed URL, may rewrite it onto a
 * server named by a system property, and passes it to LinkRedirectResolver. handleLink takes the
 * path segment after "game" of the resolved URL as the game id and the query pairs as extras.
 * openGameDetail needs a groupBuyId, asks the server for the game, and on the UI thread shows a
 * TitleDialog whose confirm button starts GameDetailActivity.
 */
package app.groupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.TitleDialog;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.EvreFenGameDetailRequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.MoneyFormatUtils;
import com.sina.sina973.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareLinkHandler {
    /**
     * A host matches if it equals an entry or ends with "." plus the entry, so subdomains pass,
     * but a host that only ends with the same letters without the dot does not.
     */
    private final static List<String> allowedHosts = Arrays.asList("maozhuar.com","maozhuar.cn","maozhuar.com.cn");
    private static ShareLinkHandler instance = null;
    /**
     * The dialog currently shown, kept so that a new link can dismiss it before showing its own.
     */
    private TitleDialog dialog;
    /**
     * Weak so the handler does not keep the activity alive; used only when ActivityStack has no
     * top activity.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Returns true as soon as resolution has started, not when a page is shown; false for empty
     * text, no URL, no allowed URL, no network, or a server override that cannot be parsed.
     */
    public boolean checkAndHandleText(String text) {
        //是否包含链接,返回链接地址
        String urlStr = null;
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        List<String> urls = MoneyFormatUtils.extractUrls(text);
        if (CollectionUtils.isCollectionEmpty(urls)) {
            return false;
        }
        for (String tmpUrls : urls) {
            if (TextUtils.isEmpty(tmpUrls)) {
                continue;
            }
            URL url = null;
            try {
                // A malformed candidate leaves url null, gets an empty host and is skipped, so the
                // loop keeps checking later candidates.
                url = new URL(tmpUrls);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String host = url != null ? url.getHost() : "";
            if (!TextUtils.isEmpty(host)) {
                for (String tmpHost : allowedHosts) {
                    if (host.equals(tmpHost) || host.endsWith("." + tmpHost)) {
                        urlStr = tmpUrls;
                        break;
                    }
                }
                // Stops at the first allowed URL, so text with several links uses the earliest
                // match in extraction order.
                if (!TextUtils.isEmpty(urlStr)) {
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        if(!NetworkUtils.isNetworkConnected(AppContext.getInstance().getContext()))
            return false;
        // 服务器设置: with -Dsina973.server set, the link is fetched from that server, its path and
        // query kept (e.g. https://www.maozhuar.com/s/game/11?groupBuyId=9 -> <server>s/game/11?groupBuyId=9).
        String server = System.getProperty("sina973.server");
        if (!TextUtils.isEmpty(server)) {
            try {
                urlStr = server + new URL(urlStr).getFile().replaceFirst("^/", "");
            } catch (MalformedURLException e) {
                // A link that cannot be rebuilt onto the override server is dropped before any
                // request is made.
                return false;
            }
        }
        LinkRedirectResolver resolver = new LinkRedirectResolver();
        resolver.putParam("alertMessage", text);
        resolver.resolve(urlStr, new LinkRedirectResolver.ResolveListener() {
            @Override
            public void onSuccess(LinkRedirectResolver linkUrlResolve) {
                // Reached only with state 2 and a non-empty result, which is the final URL after
                // redirects.
                if (linkUrlResolve != null && linkUrlResolve.getState() == 2) {
                    final String result = linkUrlResolve.getResult();
                    handleLink(result);
                }
            }

            // Failed or merely started resolutions show nothing to the user.
            @Override
            public void onFailed(LinkRedirectResolver linkUrlResolve) {

            }

            @Override
            public void onStart(LinkRedirectResolver linkUrlResolve) {

            }
        });
        return true;
    }

    /**
     * Parses the resolved URL: path /s/game/11 with query groupBuyId=9&from=share gives gameId
     * "11" and extras {groupBuyId=9, from=share}.
     */
    private void handleLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        URL originUrl = null;
        try {
            originUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (null == originUrl) {
            return;
        }
        String gameId ="";
        Map<String, String> extras = new HashMap<>();
        try {
            // Splitting "/s/game/11" gives ["", "s", "game", "11"]; the first "game" segment is
            // used and must not be the last one.
            List<String> list = Arrays.asList(originUrl.getPath().split("/"));
            if (CollectionUtils.isCollectionEmpty(list)) {
                return;
            }
            if (!list.contains("game")) {
                return;
            }
            int gameIndex = list.indexOf("game");
            if (gameIndex == (list.size() - 1)) {
                return;
            }
            gameId = list.get(gameIndex + 1);
            if (TextUtils.isEmpty(gameId)) {
                return;
            }
            String query = originUrl.getQuery();
            if (TextUtils.isEmpty(query)) {
                return;
            }
            List<String> queryPairs = Arrays.asList(query.split("&"));
            if (CollectionUtils.isCollectionEmpty(queryPairs)) {
                return;
            }
            for (String pair : queryPairs) {
                if (TextUtils.isEmpty(pair)) {
                    continue;
                }
                // Only pairs with exactly one "=" are kept: "a=" splits to ["a"] and "a=b=c" to
                // three parts, and both are skipped. Values are kept as written, without URL
                // decoding.
                String[] temp = pair.split("=");
                if (CollectionUtils.isArrayEmpty(temp) || temp.length != 2) {
                    continue;
                }
                if (TextUtils.isEmpty(temp[0])) {
                    continue;
                }
                // A gameId query parameter is left out so it cannot overwrite the "gameId" extra
                // that openGameDetail sets from the server's answer.
                if (!"gameId".equals(temp[0])) {
                    extras.put(temp[0], temp[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each return inside the try still runs this finally block, so openGameDetail gets
            // whatever game id and extras were gathered so far and makes the final decision; a
            // link without a query arrives with empty extras and is dropped there.
            openGameDetail(gameId,extras);
        }
    }

    /**
     * Does nothing without a game id and a non-empty groupBuyId extra; otherwise it runs an
     * uncached, silent lookup whose absId, title and image feed the intent and the dialog.
     */
    private void openGameDetail(String gameId, final Map<String,String> extras){
        if(TextUtils.isEmpty(gameId))
            return;
        if(CollectionUtils.isMapEmpty(extras) || !extras.containsKey("groupBuyId") || TextUtils.isEmpty(extras.get("groupBuyId")))
            return;
        String baseUrl = ApiUrls.v3ApiBaseUrl;
        String apiMethod = ApiUrls.gameInfoPath;
        final EvreFenGameDetailRequestModel requestModel = new EvreFenGameDetailRequestModel(baseUrl, apiMethod);
        requestModel.setGameid(gameId);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(false);
        config.setShowLoading(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(EvreFenGameDetailModel.class);
        RequestDispatcher.requestLatest(true, requestModel, config,
                new ResponseCallback() {
                    @Override
                    public void onResponse(TaskModel taskModel) {
                        if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                            if (taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof EvreFenGameDetailModel) {
                                final EvreFenGameDetailModel mdl = (EvreFenGameDetailModel) taskModel.getReturnModel();
                                if (mdl != null) {
                                    if(!TextUtils.isEmpty(mdl.getAbsId())){
                                        final Intent intent = new Intent(RunningEnvironment.getInstance().getApplicationContext(),GameDetailActivity.class);
                                        // NEW_TASK is needed because the activity is later started
                                        // from the application context rather than from an
                                        // activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("gameId",mdl.getAbsId());
                                        // Extras are added after "gameId", so every kept query
                                        // parameter, including groupBuyId, is passed on to the
                                        // detail page.
                                        for (Iterator<Map.Entry<String, String>> iterator = extras.entrySet().iterator();iterator.hasNext();){
                                            Map.Entry<String, String> next = iterator.next();
                                            intent.putExtra(next.getKey(),next.getValue());
                                        }
                                        final String title = mdl.getAbstitle();
                                        final String url = mdl.getAbsImage();
                                        // Dialog work touches views, so it is posted to the UI
                                        // thread from the network callback.
                                        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (null != dialog) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                                Activity curr = ActivityStack.getTopActivity();
                                                // Falls back to the activity given to the first
                                                // getInstance call and skips it if it is gone or
                                                // finishing; with no usable activity no dialog
                                                // appears and the link is dropped.
                                                if (null == curr && null != activityRef) {
                                                    curr = activityRef.get();
                                                    if (null != curr && curr.isFinishing()) {
                                                        curr = null;
                                                    }
                                                }
                                                if (null != curr) {
                                                    TitleDialog.Builder builder = new TitleDialog.Builder(curr);
                                                    builder.setTitle(TextUtils.isEmpty(title) ? "" : title);
                                                    builder.setImageUrl(url);
                                                    builder.setListener(new TitleDialog.Listener() {
                                                                @Override
                                                                public void onConfirmClick(TitleDialog dlg) {
                                                                    // The detail page opens only through confirm; close
                                                                    // just dismisses the dialog.
                                                                    dlg.dismiss();
                                                                    RunningEnvironment.getInstance().getApplicationContext().startActivity(intent);
                                                                }

                                                                @Override
                                                                public void onCloseClick(TitleDialog dlg) {
                                                                    dlg.dismiss();
                                                                }
                                                            });
                                                    dialog = builder.create();
                                                    dialog.show();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }, null);
    }

    /**
     * The activity is stored only when the instance is first created; later calls return the
     * existing handler and ignore their argument.
     */
    public static ShareLinkHandler getInstance(Activity activity) {
        if(null == instance){
            synchronized (ShareLinkHandler.class){
                if(null == instance){
                    instance = new ShareLinkHandler();
                    instance.activityRef = new WeakReference<>(activity);
                }
            }
        }
        return instance;
    }
}
