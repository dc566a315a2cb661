package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserRedeemCode extends BaseModel implements
        ObjectUpdatable<UserRedeemCode> {
    private static final long serialVersionUID = 1L;

    private String price;
    private String absId;
    private String absImage;
    private String code;
    private int status;
    private String abstitle;
    private String content;
    /**
     * The price is held twice, as the String price and the long mPrice. Nothing here keeps the two
     * consistent, so each must be set on its own.
     */
    private long mPrice;
    /**
     * game is a nested model. objectUpdate passes its reference across, so both codes then point
     * at the same GameDetailModel.
     */
    private GameDetailModel game;

    /**
     * @return the absId
     */
    public String getAbsId() {
        return absId;
    }

    /**
     * @param absId
     *            the absId to set
     */
    public void setAbsId(String absId) {
        this.absId = absId;
    }

    /**
     * @return the absImage
     */
    public String getAbsImage() {
        return absImage;
    }

    /**
     * @param absImage
     *            the absImage to set
     */
    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    /**
     * @return the abstitle
     */
    public String getAbstitle() {
        return abstitle;
    }

    /**
     * @param abstitle
     *            the abstitle to set
     */
    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return the mPrice
     */
    public long getMPrice() {
        return mPrice;
    }

    /**
     * @param price
     *            the mPrice to set
     */
    public void setMPrice(long price) {
        this.mPrice = price;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code
     *            the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    public GameDetailModel getGame() {
        return game;
    }

    public void setGame(GameDetailModel game) {
        this.game = game;
    }


    /**
     * Copies all nine fields, nulls included, from object. object must be non-null because it is
     * read directly.
     */
    @Override
    public void objectUpdate(UserRedeemCode object) {
        this.setAbsId(object.getAbsId());
        this.setAbsImage(object.getAbsImage());
        this.setAbstitle(object.getAbstitle());
        this.setContent(object.getContent());
        this.setPrice(object.getPrice());
        this.setMPrice(object.getMPrice());
        this.setStatus(object.getStatus());
        this.setCode(object.getCode());
        this.setGame(object.getGame());
    }
}
