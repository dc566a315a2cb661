/*
 * Holds a list of EvreFenGameDetailModel games, and objectUpdate can take it over from another
 * instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class CusAllGameReturnModel extends BaseModel implements ObjectUpdatable<CusAllGameReturnModel> {
    private List<EvreFenGameDetailModel> games;

    public List<EvreFenGameDetailModel> getGames() {
        return this.games;
    }

    public void setGames(List<EvreFenGameDetailModel> games) {
        this.games = games;
    }

    /**
     * Assigns the source's games list reference, so both instances share it. Null input changes
     * nothing.
     */
    public void objectUpdate(CusAllGameReturnModel object) {
        if (object != null) {
            setGames(object.getGames());
        }
    }
}
