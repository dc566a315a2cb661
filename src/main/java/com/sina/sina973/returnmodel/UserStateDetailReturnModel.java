package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserStateDetailReturnModel extends BaseModel implements ObjectUpdatable<UserStateDetailReturnModel> {
    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private String absId;
    /**
     * 是否在关注该用户
     */
    private boolean attentioned;
    /**
     * 该用户是否粉丝
     */
    private boolean fansed;

    /**
     * @return the absId
     */
    public String getAbsId() {
        return absId;
    }

    /**
     * @param absId the absId to set
     */
    public void setAbsId(String absId) {
        this.absId = absId;
    }

    /**
     * @return the attentioned
     */
    public boolean isAttentioned() {
        return attentioned;
    }

    /**
     * @param attentioned the attentioned to set
     */
    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    /**
     * @return the fansed
     */
    public boolean isFansed() {
        return fansed;
    }

    /**
     * @param fansed the fansed to set
     */
    public void setFansed(boolean fansed) {
        this.fansed = fansed;
    }

    /**
     * The ClassName.this qualifier names this same instance, since the class is not nested. A null
     * model leaves absId and both flags as they are. Otherwise all three are replaced.
     */
    @Override
    public void objectUpdate(UserStateDetailReturnModel model) {
        if (model != null) {
            UserStateDetailReturnModel.this.setAbsId(model.getAbsId());
            UserStateDetailReturnModel.this.setAttentioned(model.isAttentioned());
            UserStateDetailReturnModel.this.setFansed(model.isFansed());
        }
    }

}
