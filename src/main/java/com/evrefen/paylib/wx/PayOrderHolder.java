/*
 * Process-wide singleton that passes the order id and product id of the current WeChat payment
 * between components. Setters store the values, and each take method returns its value and clears
 * it, so a second take returns null until the next set.
 */
package com.evrefen.paylib.wx;

//保存当前微信支付的订单ID和商品ID，取出后即清空
public class PayOrderHolder {
    private static PayOrderHolder instance = null;
    // 记录当前支付的订单ID
    private String orderId = null;
    // 记录当前支付的商品ID
    private String productId = null;

    private PayOrderHolder() {
    }

    public static PayOrderHolder getInstance() {
        if (instance == null) {
            synchronized (PayOrderHolder.class) {
                if (instance == null) {
                    instance = new PayOrderHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that reading the value and clearing it happen as one step, even with a
     * setter running on another thread.
     */
    public synchronized String takeProductId() {
        String productId = this.productId;
        this.productId = null;
        return productId;
    }

    public synchronized String takeOrderId() {
        String orderId = this.orderId;
        this.orderId = null;
        return orderId;
    }

    public synchronized void setProductId(String productId) {
        this.productId = productId;
    }

    public synchronized void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
