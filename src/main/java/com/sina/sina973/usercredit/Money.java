package com.sina.sina973.usercredit;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount of yuan kept as the text the server sent ("12.34"); text that is no number counts as 0.
 */
public class Money implements Serializable, ObjectUpdatable<Money> {
    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private BigDecimal toDecimal() {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public double getDouble() {
        return toDecimal().doubleValue();
    }

    /** The amount in fen, cut toward zero: "12.349" gives 1234. */
    public long getValueByFen() {
        return toDecimal().movePointRight(2).longValue();
    }

    @Override
    public void objectUpdate(Money other) {
        if (other != null) {
            setValue(other.getValue());
        }
    }
}
