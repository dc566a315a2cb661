/*
 * Holds one game detail model in a package-private field, so same-package code can bypass the
 * accessors.
 */
package app.model;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

public class GameDetailHolder {
    EvreFenGameDetailModel gameDetail;
    public EvreFenGameDetailModel getGameDetail() {
        return gameDetail;
    }
    public void setGameDetail(EvreFenGameDetailModel gameDetail) {
        this.gameDetail = gameDetail;
    }
}
