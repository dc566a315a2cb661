/*
 * Carries one account's figures, with balance, income and expenditure kept as strings alongside
 * counters for new messages and rewards. Three checks compare incoming values with the stored
 * ones. Each check first requires a non-null account that matches the stored account ignoring
 * case, so values for another account never count as a change. objectUpdate copies every field
 * declared here from a newer snapshot into this instance.
 */
package com.sina.sina973.sharesdk;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

public class UserStatistics extends BaseModel implements ObjectUpdatable<UserStatistics> {
    // 账号
    private String account;
    // 当前余额
    private String currentCash;
    // 支出
    private String expenditure;
    // 收入
    private String income;
    // 新消息数
    private int newMsgCount;
    // 支付账号
    private String payAccount;
    // 支付账号真实姓名
    private String payRealName;
    //推广收入
    private String promotInCome;
    //审核状态
    private int idReview;
    //积分收入
    private String mPointInCome;
    //积分过期计数
    private int mPointOverCount;

    /**
     * Only increases in this count are reported as changes, by checkRewardChanged.
     */
    private int totalRewardCount;
    
    private String idnumber;

    /**
     * Reports a change when the message count differs in either direction, so a stored 5 against a
     * count of 3 returns true. When the stored account is null it never matches, because
     * equalsIgnoreCase returns false for a null argument.
     */
    public boolean checkChanged(String account, int count) {
        if (account != null && account.equalsIgnoreCase(getAccount()) && count != getNewMsgCount()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Unlike checkChanged, only a higher count is reported. A stored 5 returns true for a count of
     * 7 and false for a count of 3 or 5.
     */
    public boolean checkRewardChanged(String account, int count) {
        if (account != null && account.equalsIgnoreCase(getAccount()) && count > getTotalRewardCount()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns true when any one of the three amounts is non-empty and differs, ignoring case, from
     * the stored text. Null or empty arguments are skipped rather than treated as a change.
     * Amounts are compared as text, so "1.0" against a stored "1.00" counts as changed.
     */
    public boolean checkDonateChanged(String account,String currentCash,String income,String expenditure) {
        boolean isChanged = false;
        if (account != null && account.equalsIgnoreCase(getAccount())) {
            if(currentCash!=null && currentCash.length()>0 && !currentCash.equalsIgnoreCase(this.getCurrentCash())) {
                isChanged = true;
            }
            if(income!=null && income.length()>0 && !income.equalsIgnoreCase(this.getIncome())) {
                isChanged = true;
            }
            if(expenditure!=null && expenditure.length()>0 && !expenditure.equalsIgnoreCase(this.getExpenditure())) {
                isChanged = true;
            }
            
            return isChanged;
        } else {
            return false;
        }
    }

    public String getAccount() {
        return account;
    }

    public String getCurrentCash() {
        return currentCash;
    }

    public String getExpenditure() {
        return expenditure;
    }

    public int getIdReview() {
        return idReview;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getIncome() {
        return income;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getPayRealName() {
        return payRealName;
    }

    public String getPromotInCome() {
        return promotInCome;
    }

    public int getTotalRewardCount() {
        return totalRewardCount;
    }

    public String getmPointInCome() {
        return mPointInCome;
    }

    public int getmPointOverCount() {
        return mPointOverCount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCurrentCash(String currentCash) {
        this.currentCash = currentCash;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public void setIdReview(int idReview) {
        this.idReview = idReview;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setPayRealName(String payRealName) {
        this.payRealName = payRealName;
    }

    public void setPromotInCome(String promotInCome) {
        this.promotInCome = promotInCome;
    }

    public void setTotalRewardCount(int totalRewardCount) {
        this.totalRewardCount = totalRewardCount;
    }

    public void setmPointInCome(String mPointInCome) {
        this.mPointInCome = mPointInCome;
    }

    public void setmPointOverCount(int mPointOverCount) {
        this.mPointOverCount = mPointOverCount;
    }

    @Override
    public void objectUpdate(UserStatistics sourceObj) {
        // A null source is ignored, leaving every current value in place.
        if (sourceObj == null) {
            return;
        }

        // Every field is overwritten with the source's value, including nulls and zeros. A partly
        // filled source therefore clears values here instead of keeping them.
        setAccount(sourceObj.getAccount());
        setTotalRewardCount(sourceObj.getTotalRewardCount());
        setNewMsgCount(sourceObj.getNewMsgCount());
        setCurrentCash(sourceObj.getCurrentCash());
        setIncome(sourceObj.getIncome());
        setExpenditure(sourceObj.getExpenditure());
        setPayAccount(sourceObj.getPayAccount());
        setPayRealName(sourceObj.getPayRealName());
        setPromotInCome(sourceObj.getPromotInCome());
        setIdReview(sourceObj.getIdReview());
        setmPointInCome(sourceObj.getmPointInCome());
        setmPointOverCount(sourceObj.getmPointOverCount());
        setIdnumber(sourceObj.getIdnumber());
    }
}
