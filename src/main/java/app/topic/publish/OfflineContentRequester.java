/*
 * Sends a request to take a batch of topics, reviews or replies offline and, when the server
 * answers "200", posts a LabelHolder carrying the content type to the default EventBus. The three
 * typed wrappers each pass a fixed type string and mark 0 into the general method. That method
 * joins the IDs into one comma-separated string, fills the request model from the current
 * UserManager session, and hands it to RequestDispatcher as an authenticated GET that does not
 * read the cache.
 */
package app.topic.publish;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameRelatedModel;
import com.sina.sina973.requestmodel.OfflineContentRequestModel;
import com.sina.sina973.sharesdk.UserManager;

import org.greenrobot.eventbus.EventBus;

import app.model.LabelHolder;

import java.util.List;

public class OfflineContentRequester {

    /**
     * 通用下线接口（根据type区分类型）
     *
     * @param type 类型：topic, review, reply
     * @param mark 标记（默认0）
     * @param ids  需要下线的ID列表
     * @param reason 下线原因
     */
    public static void requestOfflineContent(String type, int mark, List<String> ids, String reason) {
        // A null or empty list, or no logged-in user, ends the call before any request is built,
        // with no event and no feedback.
        if (ids == null || ids.size() == 0) return;
        if (!UserManager.getInstance().isLogin()) return;

        // Joins the IDs with a comma before every ID except the first, so ["a","b","c"] becomes
        // "a,b,c" with no leading or trailing comma.
        StringBuffer idStr = new StringBuffer();
        for (String id : ids) {
            if (idStr.length() > 0) {
                idStr.append("," + id);
            } else {
                idStr.append(id);
            }
        }

        // The joined IDs travel in the absId field, and deadline, gtoken and guid come from the
        // current UserManager session.
        OfflineContentRequestModel model = new OfflineContentRequestModel(ApiUrls.BASE_URL, "app/bbs/offlineContent");
        model.setAbsId(idStr.toString());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setMark(mark);
        model.setType(type);
        model.setReason(reason);

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setHttpType(HttpTypeEnum.get);
        requestConfig.setNeedAuth(true);
        requestConfig.setReadCache(false);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(GameRelatedModel.class);

        RequestDispatcher.request(true, 1, model, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Only a result string equal to "200" posts the event; a null task or any other
                // result ends silently.
                if (taskModel == null) return;

                if ("200".equals(taskModel.getResult())) {
                    LabelHolder holder = new LabelHolder();
                    // The label is the same type string that was sent, so a subscriber can tell
                    // which kind of content was taken offline.
                    holder.setLabel(type);
                    EventBus.getDefault().post(holder);
                }
            }
        }, null);
    }

    /**
     * 下线主贴
     *
     * @param ids  需要下线的帖子ID列表
     * @param reason 下线原因
     */
    public static void requestTopicOffline(List<String> ids, String reason) {
        // Each wrapper fixes the type string and mark 0 and keeps the same empty-list and login
        // checks.
        requestOfflineContent("topic", 0, ids, reason);
    }

    /**
     * 下线点评
     *
     * @param ids  需要下线的点评ID列表
     * @param reason 下线原因
     */
    public static void requestReviewOffline(List<String> ids, String reason) {
        requestOfflineContent("review", 0, ids, reason);
    }

    /**
     * 下线评论
     *
     * @param ids  需要下线的评论ID列表
     * @param reason 下线原因
     */
    public static void requestReplyOffline(List<String> ids, String reason) {
        requestOfflineContent("reply", 0, ids, reason);
    }
}
