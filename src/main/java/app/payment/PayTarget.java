package app.payment;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

/**
 * Game and mode of the payment in progress, stored in UsageAccess from dialog opening until
 * routeAfterPay reads it. The mode is the product type.
 */
public class PayTarget {
    /**
     * The Mode.
     */
    int mode;
    /**
     * The Game model.
     */
    EvreFenGameDetailModel gameModel;

    /**
     * Gets mode.
     *
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Gets game model.
     *
     * @return the game model
     */
    public EvreFenGameDetailModel getGameModel() {
        return gameModel;
    }

    /**
     * Sets mode.
     *
     * @param mode the mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets game model.
     *
     * @param gameModel the game model
     */
    public void setGameModel(EvreFenGameDetailModel gameModel) {
        this.gameModel = gameModel;
    }
}
