/*
 * Carries the fee breakdown for one withdrawal as four long amounts and two description strings.
 * The class computes nothing and checks nothing, and each amount is stored exactly as set. Any
 * relation between the pay, fee, tax and received amounts is therefore not enforced here. Holding
 * the amounts as long values keeps them whole, with no fractional rounding.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class WithdrawDesReturnModel extends BaseModel implements ObjectUpdatable<WithdrawDesReturnModel> {

    /**
     * payValue	long	支付价格单位分
     * handleDescription	string	描述
     * handleValue	long	手续费
     * taxValue	long	个税
     * taxDescription	string	描述
     * actualValue	long	实际到账
     */
    private long payValue;
    private String handleDescription;
    /**
     * A value never set reads as 0 by Java default, which looks the same as a real zero fee. The
     * same holds for taxValue.
     */
    private long handleValue;
    private long taxValue;
    private String taxDescription;
    /**
     * Not recomputed when any of the other amounts change.
     */
    private long actualValue;

    public long getPayValue() {
        return payValue;
    }

    public void setPayValue(long payValue) {
        this.payValue = payValue;
    }

    public String getHandleDescription() {
        return handleDescription;
    }

    public void setHandleDescription(String handleDescription) {
        this.handleDescription = handleDescription;
    }

    public long getHandleValue() {
        return handleValue;
    }

    public void setHandleValue(long handleValue) {
        this.handleValue = handleValue;
    }

    public long getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(long taxValue) {
        this.taxValue = taxValue;
    }

    public String getTaxDescription() {
        return taxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.taxDescription = taxDescription;
    }

    public long getActualValue() {
        return actualValue;
    }

    public void setActualValue(long actualValue) {
        this.actualValue = actualValue;
    }

    @Override
    public void objectUpdate(WithdrawDesReturnModel object) {

    }
}
