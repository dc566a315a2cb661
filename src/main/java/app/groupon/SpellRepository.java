/*
 * Provides two static fetches for share-buy orders. Each builds a request model, sends a cacheable
 * GET through RequestDispatcher and reduces the reply to a single SpellBean or null, which it
 * hands to a SpellCallback. fetchSpellDetail looks up one order by id. fetchMySpellList sends the
 * current user's guid, gtoken and deadline together with a game id, and keeps only the first order
 * of the returned list.
 */
package app.groupon;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameSpellRequestModel;
import com.sina.sina973.requestmodel.MySpellListReuqestModel;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.returnmodel.SpellListReturnModel;
import com.sina.sina973.sharesdk.UserManager;

public class SpellRepository {

    public interface SpellCallback {
        void onResult(Object spell);   // null if none/invalid
    }

    public static void fetchSpellDetail(String spellId, final SpellCallback callback) {
        GameSpellRequestModel model = new GameSpellRequestModel(ApiUrls.v3ApiBaseUrl, "app/pay/getShareBuyOrderDetail");
        model.setAbsId(spellId);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(true);
        config.setShowLoading(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SpellBean.class);

        RequestDispatcher.requestLatest(true, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {
            // Any reply that is not a SpellBean, including a failed one, reaches the callback as
            // null; the result code is not checked.
            SpellBean bean = null;
            if (task.getReturnModel() instanceof SpellBean) {
                bean = (SpellBean) task.getReturnModel();
            }
            // With a null callback the request is still sent and its result is discarded.
            if (callback != null) callback.onResult(bean);
        }}, null);
    }

    public static void fetchMySpellList(String gameid, final SpellCallback callback) {
        MySpellListReuqestModel model = new MySpellListReuqestModel(ApiUrls.v3ApiBaseUrl, "app/pay/getUserShareBuyOrderList");
        // Session values are read from UserManager at call time, not when the reply arrives.
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setGameid(gameid);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheable(true);
        config.setShowLoading(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SpellListReturnModel.class);

        RequestDispatcher.requestLatest(true, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {
            SpellBean selected = null;
            SpellListReturnModel resp = (SpellListReturnModel) task.getReturnModel();
            // Only the first element of a non-empty list is passed on, so three orders give order
            // 0; a null reply, a null list or an empty list give null.
            if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                selected = resp.getList().get(0);
            }
            if (callback != null) callback.onResult(selected);
        }}, null);
    }
}
