/*
 * Plain data holder for an exchange item: text fields, a SimpleGame, a numeric and a text price,
 * and remaining and total counts, each with a getter and setter. objectUpdate lets an existing
 * instance take on every field of another instance of the same class, so code holding a reference
 * to it sees the new values without swapping objects.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class ExchangeReturnModel extends BaseModel implements ObjectUpdatable<ExchangeReturnModel> {
    private String absId;
    private String absImage;
    private String abstitle;
    private String content;
    private SimpleGame game;
    /**
     * Numeric price kept next to the text price below; nothing here converts between them or keeps
     * them equal, so each must be set on its own.
     */
    private long mPrice;
    private String price;
    /**
     * Neither count is checked against the other; the class does not enforce that remainCount
     * stays at or below totalCount.
     */
    private long remainCount;
    private long totalCount;

    public String getAbsId() {
        return this.absId;
    }

    public String getAbsImage() {
        return this.absImage;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public String getContent() {
        return this.content;
    }

    public SimpleGame getGame() {
        return this.game;
    }

    public String getPrice() {
        return this.price;
    }

    public long getRemainCount() {
        return this.remainCount;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    public long getmPrice() {
        return this.mPrice;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGame(SimpleGame simpleGame) {
        this.game = simpleGame;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemainCount(long remainCount) {
        this.remainCount = remainCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setmPrice(long mPrice) {
        this.mPrice = mPrice;
    }

    /**
     * Copies all nine fields, including the game reference, which is shared rather than
     * duplicated; a null argument leaves this object unchanged.
     */
    @Override
    public void objectUpdate(ExchangeReturnModel exchangeReturnModel) {
        if (exchangeReturnModel != null) {
            setAbsId(exchangeReturnModel.getAbsId());
            setAbsImage(exchangeReturnModel.getAbsImage());
            setAbstitle(exchangeReturnModel.getAbstitle());
            setContent(exchangeReturnModel.getContent());
            setGame(exchangeReturnModel.getGame());
            setmPrice(exchangeReturnModel.getmPrice());
            setPrice(exchangeReturnModel.getPrice());
            setRemainCount(exchangeReturnModel.getRemainCount());
            setTotalCount(exchangeReturnModel.getTotalCount());
        }
    }
}
