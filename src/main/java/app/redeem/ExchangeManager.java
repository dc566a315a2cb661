/*
 * Talks to the redeem endpoints of the server and turns their replies into callbacks. The static
 * exchange and fetchExchangeCode methods send the user's current guid, gtoken and deadline and
 * report through the caller's callback, while the singleton's load refreshes the code list at most
 * once per calendar day. That daily check stores only a date string in preferences under
 * exchange/list; the list itself is announced with a RedeemCodeListEvent on the EventBus, and a
 * successful exchange posts an ExchangeSuccessEvent.
 */
package app.redeem;

import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.ExchangeListRequestModel;
import com.sina.sina973.requestmodel.ExchangeRequestModel;
import com.sina.sina973.requestmodel.ViewRedeemCodeRequest;
import com.sina.sina973.returnmodel.ExchangeListReturnModel;
import com.sina.sina973.returnmodel.ExchangeReturnModel;
import com.sina.sina973.returnmodel.ViewRedeemCodeResponse;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import app.model.ExchangeSuccessEvent;
import app.model.RedeemCodeListEvent;

import java.util.List;

public class ExchangeManager {
    private static ExchangeManager instance;
    /**
     * Holds the date last saved by fetchCodeList, not the list contents; empty means no saved
     * date.
     */
    private String cachedList = "";
    /**
     * Set before any request goes out, so load does its check once per instance even if the fetch
     * fails.
     */
    private boolean loaded = false;
    private ExchangeManager(){

    }

    /**
     * On success resultCode is the server result code; on failure errorCode is that code and
     * message a readable reason.
     */
    public static interface ExchangeResultCallback{
        void onSuccess(String resultCode, String message);
        void onFailure(String errorCode, String message);
    }

    /**
     * On success code carries the redeem code text itself rather than a status.
     */
    public static interface ExchangeCodeCallback{
        void onSuccess(String code, String message);
        void onFailure(String errorCode, String message);
    }

    /**
     * Claims the redeem item redeemId for the current user by GET with retry on and caching off;
     * only the task's result code and message are used, not a parsed model.
     */
    public static void exchange(String redeemId, final ExchangeResultCallback callback){
        String url = ApiUrls.BASE_URL;
        ExchangeRequestModel requestModel = new ExchangeRequestModel(url, "app/redeem/userGetCode");
        requestModel.setId(redeemId);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAutoRetry(true);
        requestConfig.setLocalCacheEnabled(false);
        requestConfig.setUseCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.generic);
        requestConfig.setReturnModelClass(null);
        RequestDispatcher.dispatch(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskResult(final TaskModel taskModel) {
                String code = taskModel.getResult();
                String message = taskModel.getMessage();
                // A null message becomes empty so the per-code branches can fall back to their own
                // default text.
                if(message == null){
                    message = "";
                }
                switch (code){
                    // A non-empty server message always wins over the default. The success event
                    // is posted after onSuccess and only when a callback was given.
                    case "200":
                        if(callback != null){
                            if(TextUtils.isEmpty(message)) {
                                message = "兑换成功";
                            }
                            callback.onSuccess(code, message);
                            EventBus.getDefault().post(new ExchangeSuccessEvent());
                        }
                        break;
                    case "1002":
                        if(callback != null){
                            if(TextUtils.isEmpty(message)) {
                                message = "该兑换码已下架";
                            }
                            callback.onFailure(code, message);
                        }
                        break;
                    case "1003":
                        if(callback != null){
                            if(TextUtils.isEmpty(message)) {
                                message = "最后一个兑换码刚刚被人捷足先登啦～";
                            }
                            callback.onFailure(code, message);
                        }
                        break;
                    case "1004":
                        if(callback != null){
                            if(TextUtils.isEmpty(message)) {
                                message = "M币数量不足，赶快去做任务赚M币吧~";
                            }
                            callback.onFailure(code, message);
                        }
                        break;
                    case "1005":
                        if(callback != null){
                            if(TextUtils.isEmpty(message)) {
                                message = "已兑换过，到“我的-我的兑换码”查看";
                            }
                            callback.onFailure(code, message);
                        }
                        break;
                    // Any code not listed reports the fixed failure text and drops the server's
                    // message.
                    default:
                        if(callback != null){
                            callback.onFailure(code, "兑换失败");
                        }
                }
            }
        },null);
    }

    /**
     * Asks the server for the code of item id, passing gameId and the share platform, and expects
     * a ViewRedeemCodeResponse model.
     */
    public static void fetchExchangeCode(String id, String gameId, String platform, final ExchangeCodeCallback callback){
        String url = ApiUrls.BASE_URL;
        ViewRedeemCodeRequest requestModel = new ViewRedeemCodeRequest(url, "app/redeem/viewCode");
        requestModel.setAbsId(id);
        requestModel.setGameid(gameId);
        requestModel.setSharePlatform(platform);
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAutoRetry(true);
        requestConfig.setLocalCacheEnabled(false);
        requestConfig.setUseCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(ViewRedeemCodeResponse.class);
        RequestDispatcher.dispatch(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskResult(final TaskModel taskModel) {
                taskModel.getResult();
                String message = taskModel.getMessage();
                if(message == null){
                    message = "";
                }
                // The outcome rests on the parsed model alone: a non-empty code gives
                // onSuccess(code, message), a model without a code gives onFailure with errorCode
                // "", and no model gives onFailure with "-1".
                if(taskModel.getReturnModel() != null){
                    String reportCode = ((ViewRedeemCodeResponse)taskModel.getReturnModel()).getCode();
                    if(!TextUtils.isEmpty(reportCode)){
                        if(callback != null){
                            callback.onSuccess(reportCode, message);
                        }
                    }else{
                        if(callback != null){
                            callback.onFailure("", message);
                        }
                    }
                }else{
                    if(callback != null){
                        callback.onFailure("-1", message);
                    }
                }
            }
        },null);
    }

    /**
     * Requests the first page of up to 10 codes with an empty max_id; its only effects are the
     * event and the stored date.
     */
    private static void fetchCodeList(){
        String url = ApiUrls.BASE_URL;
        ExchangeListRequestModel requestModel = new ExchangeListRequestModel(url, "app/redeem/codeList");
        requestModel.setCount(10);
        requestModel.setPage(1);
        requestModel.setMax_id("");


        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setAutoRetry(true);
        requestConfig.setLocalCacheEnabled(false);
        requestConfig.setUseCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(ExchangeListReturnModel.class);
        RequestDispatcher.dispatch(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onTaskResult(final TaskModel taskModel) {
                if(taskModel.getReturnModel() != null){
                    List<ExchangeReturnModel> items = ((ExchangeListReturnModel)taskModel.getReturnModel()).getList();
                    // Only a non-empty list records today's date, so an empty or failed reply
                    // leaves the old date and a later load in a new instance fetches again.
                    if(items != null && items.size() > 0){
                        EventBus.getDefault().post(new RedeemCodeListEvent());
                        // Stores the same DateUtils.getCurrentDate format that load compares
                        // against.
                        PreferenceUtils.putString(RunningEnvironment.getInstance().getApplication(), "exchange", "list", DateUtils.getCurrentDate());
                    }
                }
            }
        },null);
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static ExchangeManager getInstance(){
        if(instance == null){
            synchronized (ExchangeManager.class){
                if(instance == null){
                    instance = new ExchangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches when no date is stored or the stored date is not today. Example: a stored date equal
     * to today's string gives no request; any other stored value, such as yesterday's, triggers
     * fetchCodeList.
     */
    public void load(){
        if(loaded){
            return;
        }
        loaded = true;
        cachedList = PreferenceUtils.getString(RunningEnvironment.getInstance().getApplication(), "exchange", "list", "");
        String today = DateUtils.getCurrentDate();
        // A null or empty value means nothing was ever saved, which also needs a fetch.
        if(cachedList == null || cachedList.equals("")){
            fetchCodeList();
            return;
        }
        if(!cachedList.equals(today)){
            fetchCodeList();
        }
    }
}
