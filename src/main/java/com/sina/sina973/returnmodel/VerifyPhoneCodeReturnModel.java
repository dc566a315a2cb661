/*
 * Holds a verification response made of an int result code and a seed string. objectUpdate returns
 * early on null. Otherwise it copies both fields and overwrites them even when the source's seed
 * is null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class VerifyPhoneCodeReturnModel extends BaseModel implements
ObjectUpdatable<VerifyPhoneCodeReturnModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Reads as 0 until set or copied.
     */
    private int checkResult ;
    private String seed ;
    
	public int getCheckResult() {
        return checkResult;
    }
    public String getSeed() {
        return seed;
    }
    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }
    public void setSeed(String seed) {
        this.seed = seed;
    }
    @Override
	public void objectUpdate(VerifyPhoneCodeReturnModel object) {
		if (object == null)
			return;
		setCheckResult(object.getCheckResult());
		setSeed(object.getSeed());
	}
	
	
	
}
