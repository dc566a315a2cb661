/*
 * Keeps a link string for each package name, and reports actions on that package to a server using
 * values read back from the link. openLink accepts links that begin with mz? and requires their
 * orderInfo, package and absid query parameters. It then caches the link under the package and
 * starts the game-detail screen with the launchDownload extra set. Later, reportAction reads
 * orderInfo, cus and absid from the cached link and sends them, with page, user and screen data,
 * in a GET request. The cache lives in a process-wide singleton, so other callers can report on
 * and remove a link after openLink stored it.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.GameDetailAppLinkActivity;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.MZGameActionRequestModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.MiscUtils;

import app.analytics.EventPageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLinkManager {
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static AppLinkManager instance = null;
    /**
     * Maps a package name to its full link string; a later putLink for the same package replaces
     * the earlier link.
     */
    private Map<String, String> cache;

    private AppLinkManager(){
        this.cache = new ConcurrentHashMap<String, String>();
    }

    public static AppLinkManager getInstance(){
        if(instance == null){
            synchronized (AppLinkManager.class){
                if(instance == null){
                    instance = new AppLinkManager();
                }
            }
        }
        return instance;
    }

    public synchronized void putLink(String packageName, String link){
        cache.put(packageName, link);
    }

    public synchronized void removeLink(String packageName){
        cache.remove(packageName);
    }

    /**
     * This getter and the next two return null when no link is cached for the package, or when the
     * cached link lacks that query parameter.
     */
    public String getCus(String packageName){
        String c = cache.get(packageName);
        if(c != null){
            Uri uri = Uri.parse(c);
            return uri.getQueryParameter("cus");
        }
        return null;
    }

    public String getAbsid(String packageName){
        String c = cache.get(packageName);
        if(c != null){
            Uri uri = Uri.parse(c);
            return uri.getQueryParameter("absid");
        }
        return null;
    }

    public String getOrderInfo(String packageName){
        String c = cache.get(packageName);
        if(c != null){
            Uri uri = Uri.parse(c);
            return uri.getQueryParameter("orderInfo");
        }
        return null;
    }

    public boolean openLink(Activity activity, String url) {
        if (activity == null) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only links starting with mz? are handled; any other non-empty url returns false with no
        // side effects. A link such as mz?orderInfo=o1&package=com.example.game&absid=42 has no
        // scheme, so Uri.parse treats it as relative and its query parameters can be read.
        if (url.startsWith("mz?")) {

            Uri parsedUri = null;

            try {
                parsedUri = Uri.parse(url);
            }catch(Exception e){
                e.printStackTrace();
            }

            if(parsedUri == null){
                return false;
            }

            String orderInfo = parsedUri.getQueryParameter("orderInfo");
            String packageName = parsedUri.getQueryParameter("package");
            String absid = parsedUri.getQueryParameter("absid");

            // All three parameters must be present and non-empty; if any one is missing, nothing
            // is cached and no screen opens.
            if(TextUtils.isEmpty(orderInfo) ||
                TextUtils.isEmpty(packageName) ||
                TextUtils.isEmpty(absid)){
                return false;
            }

            // The whole link is cached so that reportAction can later read cus, which is not
            // checked here, along with the other parameters.
            AppLinkManager.getInstance().putLink(packageName, parsedUri.toString());

            Intent intent = new Intent();
            intent.setClass(activity, GameDetailAppLinkActivity.class);
            // Only absid travels in the intent; the other values stay in the cache under the
            // package name.
            intent.putExtra("launchDownload", true);
            intent.putExtra("absid", absid);
            activity.startActivity(intent);

            return true;
        }

        return false;
    }

    /**
     * Builds and sends one report for the package; with no cached link, orderInfo, cus and absid
     * are all null. The screen size is read with the width at index 0 and the height at index 1.
     */
    public void reportAction(String method, String packageName){
        int[] widthAndHeight = MiscUtils.getScreenSize(RunningEnvironment.getInstance().getApplicationContext());
        String orderInfo = getOrderInfo(packageName);
        String cus = getCus(packageName);
        String absid = getAbsid(packageName);
        Map<String, String> attributeMap = new HashMap<String, String>();
        String attribute = "";

        // attribute stays an empty string if the JSON conversion throws.
        try {
            attributeMap.put("orderInfo", orderInfo);
            attributeMap.put("cus", cus);
            attribute = JSON.toJSONString(attributeMap);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The previous page is sent as the referrer and the current page as the source.
        String eventRef = EventPageManager.getInstance().getLastPage();
        String eventSrc = EventPageManager.getInstance().getCurrentPage();

        MZGameActionRequestModel requestModel = new MZGameActionRequestModel(ApiUrls.BASE_URL, "app/game/action");
        requestModel.setAttribute(attribute);
        requestModel.setMethod(method);
        requestModel.setEventRef(eventRef);
        requestModel.setEventSrc(eventSrc);
        UserManager userManager = UserManager.getInstance();
        String guid = userManager.getCurrentGuid();
        requestModel.setGuid(guid);
        String gtoken = userManager.getCurrentGtoken();
        requestModel.setGtoken(gtoken);
        String deadline = userManager.getCurrentDeadLine();
        requestModel.setDeadline(deadline);
        requestModel.setGameid(absid);
        requestModel.setIdentifier(packageName);
        requestModel.setsHeight(widthAndHeight[1]);
        requestModel.setsWidth(widthAndHeight[0]);

        // A single uncached GET request with no loading indicator and no retry.
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(false);
        config.setLoadingShown(false);
        config.setRetryEnabled(false);
        config.setDomain(ApiUrls.BASE_URL);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.generic);

        // fire-and-forget: the response is ignored
        RequestDispatcher.requestData(true, 1, requestModel, config, new ResponseCallback() {
            @Override
            public void onResult(TaskModel task) {
            }
        }, null);
    }
}
