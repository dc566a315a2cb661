/*
 * Data bag for one purchase, read by the payment flow. payType and payChannel pick the channel.
 * guid, gtoken, deadline and gameId go into the default create-order request. order, once set,
 * makes PayProcess pay directly instead of creating a new order.
 */
package com.evrefen.paylib;

import com.evrefen.paylib.net.OrderModel;

/**
 * 商品属性
 */
public class ProductInfo {
    /**
     * 0 and 1 are the values the factory and the default channel choice recognise.
     */
    private int payType; // 支付类型
    private String gtoken;
    private String guid;
    private String deadline;
    private String productName; // 产品名
    /**
     * Non-null means an order already exists; PayProcess then skips order creation, and it sets
     * this after an order is created.
     */
    private OrderModel order;
    private int productType;
    private long price;
    private long createTime;
    private long payTime;
    private long expireTime;
    /**
     * When non-empty, it overrides the channel derived from payType in the default request.
     */
    private String payChannel;
    private String extra;

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Sent in the default request and copied onto each created order.
     */
    private String gameId;
    private String roleName;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    /**
     * 浅复制
     */
    public void copyFrom(ProductInfo source) {
        // A null source is ignored. The copy takes every field except createTime, which keeps this
        // object's value, and order is shared by reference rather than duplicated.
        if (source != null) {
            setPayType(source.getPayType());
            setProductName(source.getProductName());
            setGameId(source.getGameId());
            setRoleName(source.getRoleName());
            setGuid(source.getGuid());
            setGtoken(source.getGtoken());
            setDeadline(source.getDeadline());
            setOrder(source.getOrder());
            setPrice(source.getPrice());
            setPayChannel(source.getPayChannel());
            setProductType(source.getProductType());
            setExpireTime(source.getExpireTime());
            setPayTime(source.getPayTime());
            setExtra(source.getExtra());


        }
    }



    public long getPrice() {
        return price;
    }

    public int getProductType() {
        return productType;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getProductName() {
        return productName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public String getExtra() {
        return extra;
    }

    public OrderModel getOrder() {
        return order;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getPayType() {
        return payType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

}
