/*
 * Groups a user's task states into one sign-in entry and three lists, and each setter swaps its
 * field wholesale. toString renders all four fields and turns nulls into empty text. objectUpdate
 * copies the four references from another instance, so both instances then share the same state
 * objects and lists.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.utils.MiscUtils;

import java.util.List;

// 用户的任务情况model
public class UserTaskStateModel extends BaseModel implements
        ObjectUpdatable<UserTaskStateModel> {
    private TaskStateModel signIn;
    private List<TaskStateModel> daily;
    private List<TaskStateModel> specialList;
    private List<TaskStateModel> tiroList;

    public TaskStateModel getSignIn() {
        return signIn;
    }

    public void setSignIn(TaskStateModel signIn) {
        this.signIn = signIn;
    }

    public List<TaskStateModel> getDaily() {
        return daily;
    }

    public void setDaily(List<TaskStateModel> daily) {
        this.daily = daily;
    }

    public List<TaskStateModel> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(List<TaskStateModel> specialList) {
        this.specialList = specialList;
    }

    public List<TaskStateModel> getTiroList() {
        return tiroList;
    }

    public void setTiroList(List<TaskStateModel> tiroList) {
        this.tiroList = tiroList;
    }

    /**
     * A null signIn still prints its surrounding quotes and gives signIn='', while a null list
     * prints nothing after its equals sign. Only non-null lists reach MiscUtils.join. The last
     * part is labelled tiroListStr.
     */
    @Override
    public String toString() {
        String signInStr = signIn != null ? signIn.toString() : "";
        String dailyStr = daily != null ? MiscUtils.join(daily) : "";
        String specialListStr = specialList != null ? MiscUtils
                .join(specialList) : "";
        List<TaskStateModel> list = tiroList;
        String tiroListStr = list != null ? MiscUtils.join(list) : "";
        return "{" +
                "signIn='" + signInStr + '\'' +
                ", daily=" + dailyStr +
                ", specialList=" + specialListStr +
                ", tiroListStr=" + tiroListStr +
                '}';
    }

    @Override
    public void objectUpdate(UserTaskStateModel u) {
        // A null argument changes nothing. Otherwise all four fields are replaced, nulls included.
        if (u != null) {
            this.setDaily(u.getDaily());
            this.setSignIn(u.getSignIn());
            this.setSpecialList(u.getSpecialList());
            this.setTiroList(u.getTiroList());
        }
    }
}
