package com.sina.sina973.usercredit;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.request.process.RequestConfigProcess;
import com.sina.sina973.returnmodel.ClassifyItemModel;
import com.sina.sina973.returnmodel.ClassifyModel;
import com.sina.sina973.returnmodel.ConfigModel;
import com.sina.sina973.utils.MiscUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app configuration (ConfigModel) and the facts about this build: its channel, package and
 * debug flag. The configuration is the one last fetched by requestConfigurations, else the one
 * stored or bundled (RequestConfigProcess.loadConfig), else an empty one.
 */
public class ConfigurationManager {

    private static final ConfigurationManager instance = new ConfigurationManager();

    private ConfigModel currentConfig;

    public static ConfigurationManager getInstance() {
        return instance;
    }

    private ConfigurationManager() {
    }

    private static Context getContext() {
        return RunningEnvironment.getInstance().getApplicationContext();
    }

    public synchronized ConfigModel getCurrentConfig() {
        if (currentConfig == null) {
            currentConfig = RequestConfigProcess.loadConfig();
            if (currentConfig == null) {
                currentConfig = new ConfigModel();
            }
        }
        return currentConfig;
    }

    /** Fetches the configuration; a good answer replaces the current one (and is stored). */
    public void requestConfigurations() {
        RequestConfigProcess.requestConfig(new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                if (taskModel != null && "200".equals(taskModel.getResult())
                        && taskModel.getReturnModel() instanceof ConfigModel) {
                    synchronized (ConfigurationManager.this) {
                        currentConfig = (ConfigModel) taskModel.getReturnModel();
                    }
                }
            }
        });
    }

    /** The channel this build is published on (MiscUtils.getChannel). */
    public String getCid() {
        return MiscUtils.getChannel(getContext());
    }

    public boolean isGoogleChannel() {
        return "google".equalsIgnoreCase(getCid());
    }

    /**
     * A channel whose store review needs the server switches (download button, recommendations,
     * gift tag) fetched instead of all on: the manifest's "SWITCH_CHANNEL" meta-data.
     */
    public boolean isSwitchChannel() {
        try {
            ApplicationInfo info = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("SWITCH_CHANNEL", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** A debuggable build. */
    public boolean isDebug() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** This app's own package, which download and chart code skip. */
    public String getCurrentAppID() {
        return getContext().getPackageName();
    }

    public String getUmAppId() {
        return "YOUR_UMENG_APP_KEY";
    }

    public String getTdAppId() {
        return "YOUR_TALKINGDATA_APP_ID";
    }

    // ---- withdrawal ----

    public boolean withdrawCash() {
        return getCurrentConfig().isWithdrawCash();
    }

    public String getAppConfigCashNote() {
        return getCurrentConfig().getCashNote();
    }

    public Money getMinWithdraw() {
        Money money = new Money();
        money.setValue(getCurrentConfig().getMinWithdraw());
        return money;
    }

    // ---- game classify (filters): each ClassifyModel is one filter, its items the choices ----

    private List<ClassifyModel> getClassifies() {
        List<ClassifyModel> list = getCurrentConfig().getClassifyList();
        return list != null ? list : new ArrayList<ClassifyModel>();
    }

    /** Filter id to filter title, in the configured order. */
    public Map<String, String> getClassifyType() {
        Map<String, String> types = new LinkedHashMap<String, String>();
        for (ClassifyModel classify : getClassifies()) {
            types.put(classify.getAbsId(), classify.getAbstitle());
        }
        return types;
    }

    /** The filter ids in the configured order. */
    public List<String> getClassifyDefaultSort() {
        return new ArrayList<String>(getClassifyType().keySet());
    }

    /** The choice names of one filter. */
    public List<String> getClassifyContents(String classifyId) {
        List<String> names = new ArrayList<String>();
        for (ClassifyModel classify : getClassifies()) {
            if (classify.getAbsId() != null && classify.getAbsId().equals(classifyId)) {
                for (ClassifyItemModel item : classify.getItem()) {
                    names.add(item.getName());
                }
            }
        }
        return names;
    }

    /** Each filter's first choice, which a new filter selection starts from. */
    public Map<String, String> getClassifyDefaultContent() {
        Map<String, String> defaults = new LinkedHashMap<String, String>();
        for (ClassifyModel classify : getClassifies()) {
            defaults.put(classify.getAbsId(), classify.getItem().isEmpty() ? null : classify.getItem().get(0).getName());
        }
        return defaults;
    }

    /** The id of the filter with the given title (or id). */
    public String getClassifyTypeId(String label) {
        for (ClassifyModel classify : getClassifies()) {
            if (label != null && (label.equals(classify.getAbstitle()) || label.equals(classify.getAbsId()))) {
                return classify.getAbsId();
            }
        }
        return null;
    }

    /** The choice of the filter whose name is the given one. */
    public ClassifyItemModel getClassifyContent(String classifyId, String name) {
        for (ClassifyModel classify : getClassifies()) {
            if (classify.getAbsId() != null && classify.getAbsId().equals(classifyId)) {
                for (ClassifyItemModel item : classify.getItem()) {
                    if (item.getName() != null && item.getName().equalsIgnoreCase(name)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }
}
