package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.utils.MiscUtils;

import java.util.List;

/**
 *
 * @description 用户任务列表
 */
public class UserTaskListModel extends BaseModel implements
        ObjectUpdatable<UserTaskListModel> {
    private TaskModel signIn;
    private List<TaskModel> daily;
    private List<TaskModel> specialList;
    private List<TaskModel> tiroList;

    /**
     * @return the signIn
     */
    public TaskModel getSignIn() {
        return signIn;
    }

    /**
     * @param signIn
     *            the signIn to set
     */
    public void setSignIn(TaskModel signIn) {
        this.signIn = signIn;
    }

    /**
     * @return the daily
     */
    public List<TaskModel> getDaily() {
        return daily;
    }

    /**
     * @param daily
     *            the daily to set
     */
    public void setDaily(List<TaskModel> daily) {
        this.daily = daily;
    }

    /**
     * @return the specialList
     */
    public List<TaskModel> getSpecialList() {
        return specialList;
    }

    /**
     * @param specialList
     *            the specialList to set
     */
    public void setSpecialList(List<TaskModel> specialList) {
        this.specialList = specialList;
    }

    public List<TaskModel> getTiroList() {
        return tiroList;
    }

    public void setTiroList(List<TaskModel> tiroList) {
        this.tiroList = tiroList;
    }

    /**
     * Null fields print as empty text. With all four null the result is {signIn='', daily=,
     * specialList=, tiroListStr=}. Only signIn is wrapped in quotes; the lists go through
     * MiscUtils.join.
     */
    @Override
    public String toString() {
        String signInStr = signIn != null ? signIn.toString() : "";
        String dailyStr = daily != null ? MiscUtils.join(daily) : "";
        String specialListStr = specialList != null ? MiscUtils
                .join(specialList) : "";
        List<TaskModel> list = tiroList;
        String tiroListStr = list != null ? MiscUtils.join(list) : "";
        return "{" +
                "signIn='" + signInStr + '\'' +
                ", daily=" + dailyStr +
                ", specialList=" + specialListStr +
                ", tiroListStr=" + tiroListStr +
                '}';
    }

    /**
     * A null u is ignored. Otherwise all four fields take the source's references, nulls included.
     */
    @Override
    public void objectUpdate(UserTaskListModel u) {
        if (u != null) {
            this.setDaily(u.getDaily());
            this.setSignIn(u.getSignIn());
            this.setSpecialList(u.getSpecialList());
            this.setTiroList(u.getTiroList());
        }
    }
}
