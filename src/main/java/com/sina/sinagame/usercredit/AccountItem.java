package com.sina.sinagame.usercredit;

import java.io.Serializable;
import java.util.Date;

/**
 * One third-party account bound through a share platform (protocol = the PlatformType name), as
 * AccountManager keeps it. Priority 1 marks the active account. cloneAttributes() gives a copy
 * whose update* calls chain, and submit() hands the copy back to AccountManager.
 */
public class AccountItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String nickName;
    private String avatar;
    private String gender;
    private String protocol;
    private String unionName;
    private String resource;
    private String password;
    private int priority;
    private Date lastSync;
    private Date expiresin;
    private String introduction;
    private boolean vip;

    public AccountItem(String account, String nickName, String avatar, String gender,
                       String protocol, String unionName, String resource, String password,
                       int priority, Date lastSync, Date expiresin, String introduction,
                       boolean vip) {
        update(account, nickName, avatar, gender, password, resource, priority, protocol,
                unionName, lastSync, expiresin, introduction, vip);
    }

    /**
     * Whether any of the given values differs from this item; lastSync is not compared.
     */
    public boolean checkChanged(String account, String nickName, String avatar, String gender,
                                String password, String resource, int priority, String protocol,
                                String unionName, Date expiresin, String introduction,
                                boolean vip) {
        return !same(this.account, account) || !same(this.nickName, nickName)
                || !same(this.avatar, avatar) || !same(this.gender, gender)
                || !same(this.password, password) || !same(this.resource, resource)
                || this.priority != priority || !same(this.protocol, protocol)
                || !same(this.unionName, unionName) || !same(this.expiresin, expiresin)
                || !same(this.introduction, introduction) || this.vip != vip;
    }

    public void update(String account, String nickName, String avatar, String gender,
                       String password, String resource, int priority, String protocol,
                       String unionName, Date lastSync, Date expiresin, String introduction,
                       boolean vip) {
        this.account = account;
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
        this.password = password;
        this.resource = resource;
        this.priority = priority;
        this.protocol = protocol;
        this.unionName = unionName;
        this.lastSync = lastSync;
        this.expiresin = expiresin;
        this.introduction = introduction;
        this.vip = vip;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public AccountItem cloneAttributes() {
        return new AccountItem(account, nickName, avatar, gender, protocol, unionName, resource,
                password, priority, lastSync, expiresin, introduction, vip);
    }

    public AccountItem updateNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public AccountItem updateAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public AccountItem updateGender(String gender) {
        this.gender = gender;
        return this;
    }

    public AccountItem updateIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public AccountItem updateVip(boolean vip) {
        this.vip = vip;
        return this;
    }

    /**
     * Stores this item's values as its account's new state.
     */
    public void submit() {
        AccountManager.getInstance().updateAccount(this);
    }

    public String getAccount() {
        return account;
    }

    /**
     * The account id, under the name AccountManager.updateAccount reads it by.
     */
    public String getUserName() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUnionName() {
        return unionName;
    }

    public String getResource() {
        return resource;
    }

    public String getPassword() {
        return password;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Date getLastSync() {
        return lastSync;
    }

    public Date getExpiresin() {
        return expiresin;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public String toString() {
        return "AccountItem{" + protocol + ":" + account + ", nickName=" + nickName
                + ", priority=" + priority + ", lastSync=" + lastSync + ", expiresin=" + expiresin + "}";
    }
}
