/*
 * Groups a CusBaseInfoReturnModel with lists of EvreFenGameDetailModel games and GameTag tags.
 * objectUpdate copies all three from another instance by reference.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class CusUserInfo extends BaseModel implements ObjectUpdatable<CusUserInfo> {
    private CusBaseInfoReturnModel baseInfo;
    private List<EvreFenGameDetailModel> games;
    private List<GameTag> tags;

    public CusBaseInfoReturnModel getBaseInfo() {
        return this.baseInfo;
    }

    public List<EvreFenGameDetailModel> getGames() {
        return this.games;
    }

    public List<GameTag> getTags() {
        return this.tags;
    }

    public void setBaseInfo(CusBaseInfoReturnModel baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setGames(List<EvreFenGameDetailModel> games) {
        this.games = games;
    }

    public void setTags(List<GameTag> tags) {
        this.tags = tags;
    }

    /**
     * Each field takes the source's reference directly, so the base info, games and tags become
     * shared objects. Null fields in the source overwrite non-null ones here. Null input is
     * ignored.
     */
    public void objectUpdate(CusUserInfo object) {
        if (object != null) {
            setTags(object.getTags());
            setGames(object.getGames());
            setBaseInfo(object.getBaseInfo());
        }
    }
}
