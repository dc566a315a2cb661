/*
 * Keeps the server's latest order list fresh and broadcasts each new batch. refreshIfStale reads a
 * stored timestamp and calls requestGrouponList if there is none or it is at least 30 seconds old.
 * On a good response, requestGrouponList stores a new timestamp, tags every item with it, keeps
 * the list in an in-memory map and posts it on the default EventBus as a GrouponListEvent. The
 * timestamp lives in shared preferences, so both the throttle and the "since" date of the next
 * query survive process restarts.
 */
package app.groupon;

import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AllGrouponDataModel;
import com.sina.sina973.returnmodel.GrouponNewAddModel;
import com.sina.sina973.returnmodel.GrouponNewAddResponse;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrouponBarrageManager {
    private static GrouponBarrageManager instance = null;
    /**
     * Maps a refresh-time string to the item list received at that time; entries are only ever
     * added here.
     */
    private Map<String, Object> cache = new HashMap<String, Object>();

    /**
     * Double-checked lazy creation: the unlocked null test skips the class lock once the instance
     * exists.
     */
    public static GrouponBarrageManager getInstance() {
        if (instance == null) {
            synchronized (GrouponBarrageManager.class) {
                if (instance == null) {
                    instance = new GrouponBarrageManager();
                }
            }
        }
        return instance;
    }

    private void requestGrouponList() {
        AllGrouponDataModel model = new AllGrouponDataModel(ApiUrls.v3ApiBaseUrl, "app/pay/getLastShareBuyOrderData");
        // Logged-in users are filtered by their guid; anonymous requests send an empty filter.
        model.setFilter(UserManager.getInstance().isLogin() ? UserManager.getInstance().getCurrentGuid() : "");
        String lastDateTime = readLastRefreshDate();
        // With no stored refresh time (first run or cleared preferences) the query starts 24 hours
        // back, 24*60*60*1000 = 86,400,000 ms before now; otherwise it asks only for orders since
        // the last successful refresh.
        model.setLastDate(TextUtils.isEmpty(lastDateTime) ? DateUtils.formatDateTime(new Date().getTime() - 24 * 60 * 60 * 1000L) : lastDateTime);
        model.setMaxCount(200);
        final RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setRefreshable(false);
        config.setShowLoading(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(GrouponNewAddResponse.class);
        RequestDispatcher.requestLatest(true, model, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Only a "200" result carrying a GrouponNewAddResponse counts; on anything else
                // the stored time is left unchanged, so the next refreshIfStale call requests
                // again at once.
                boolean canRead = String.valueOf(200).equalsIgnoreCase(taskModel.getResult()) &&
                        taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof GrouponNewAddResponse;
                if (!canRead) {
                    return;
                }
                // One timestamp is taken when the response arrives and used for the stored time,
                // every item's refresh date and the cache key, so all three match.
                final String date = DateUtils.formatDateTime(new Date().getTime());
                saveLastRefreshDate(date);
                GrouponNewAddResponse resp = (GrouponNewAddResponse) taskModel.getReturnModel();
                List<GrouponNewAddModel> list = new ArrayList<>();
                if(!CollectionUtils.isCollectionEmpty(resp.getList())){
                    list.addAll(resp.getList());
                    for(GrouponNewAddModel item:list){
                        item.setRefreshDate(date);
                    }
                }
                cache.put(date,list);
                // Posted even when the response list is empty, so subscribers get an empty list
                // rather than no event.
                EventBus.getDefault().post(new GrouponListEvent(list));
            }
        }, null);
    }

    /**
     * 上次刷新(请求)的结束时间
     */
    private String readLastRefreshDate() {
        // Reads "lastRefreshDate" from the "GBarrageProcess" preferences; the empty default is
        // what makes refreshIfStale and requestGrouponList treat the state as never refreshed.
        return PreferenceUtils.getString(RunningEnvironment.getInstance().getApplicationContext(), "GBarrageProcess",
                "lastRefreshDate", "");
    }

    private void saveLastRefreshDate(String dateTime) {
        PreferenceUtils.putString(RunningEnvironment.getInstance().getApplicationContext(),
                "GBarrageProcess", "lastRefreshDate", dateTime);
    }

    public void refreshIfStale(){
        String date = readLastRefreshDate();
        if(TextUtils.isEmpty(date)){
            requestGrouponList();
        } else {
            long oldV = DateUtils.parseDateTime(date);
            long newV = new Date().getTime();
            // Requests at most once per 30,000 ms: a last refresh at 10:00:00 and a call at
            // 10:00:29 gives 29,000 and is skipped, while a call at 10:00:30 gives 30,000 and
            // requests.
            if(newV-oldV>=30000){
                requestGrouponList();
            }
        }

    }

    /**
     * Payload posted on the EventBus; the constructor is package-private, so only code in this
     * package creates it.
     */
    public class GrouponListEvent{
        private List<GrouponNewAddModel> list;

        GrouponListEvent(List<GrouponNewAddModel> list) {
            setList(list);
        }

        public List<GrouponNewAddModel> getList() {
            return list;
        }

        public void setList(List<GrouponNewAddModel> list) {
            this.list = list;
        }
    }

}
