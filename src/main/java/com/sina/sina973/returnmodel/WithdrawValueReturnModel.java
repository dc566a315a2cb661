/*
 * Wraps the list of withdrawal options. objectUpdate ignores null and otherwise adopts the
 * argument's list reference, so both instances then share it. The entries themselves are not
 * inspected here.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class WithdrawValueReturnModel extends BaseModel implements ObjectUpdatable<WithdrawValueReturnModel> {

    /**
     * [{"value":25,"price":100,"selected":true,"price_cz":50}]
     * value 门槛值
     * price 价格单位(分)(注意转换为元单位)
     * selected 是否选中
     * price_cz 实际到账金额
     * 注意，返回数据有可能没有"selected"字段
     * */
    private List<WithdrawValue> list;

    public List<WithdrawValue> getList() {
        return list;
    }

    public void setList(List<WithdrawValue> list) {
        this.list = list;
    }


    @Override
    public void objectUpdate(WithdrawValueReturnModel object) {
        if (object != null){
            setList(object.getList());
        }
    }
}
