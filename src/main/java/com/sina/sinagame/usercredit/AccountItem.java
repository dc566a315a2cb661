/*
 * Holds one sign-in account's profile and session fields in plain, mutable form. The constructor
 * sends every field through update. checkChanged compares a candidate set of values with the held
 * ones. cloneAttributes and the chaining update methods build an edited copy, which submit then
 * passes on. The getters return each field as stored, with no copying or defaulting.
 */
package com.sina.sinagame.usercredit;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * One account of a sign-in platform (protocol is the PlatformType name) kept by AccountManager.
 * The one with priority ACTION_ACCOUNT_PRIORITY is the account in use. A profile change is made
 * on a copy (cloneAttributes, then the update calls) and handed back with submit().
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

    public AccountItem(String account, String nickName, String avatar, String gender, String protocol,
                       String unionName, String resource, String password, int priority, Date lastSync,
                       Date expiresin, String introduction, boolean vip) {
        // The constructor's parameter order differs from update's: update takes password and
        // resource before priority and protocol. Arguments are matched by position to each
        // signature, so a swapped pair would quietly store, for example, the password in resource.
        update(account, nickName, avatar, gender, password, resource, priority, protocol, unionName,
                lastSync, expiresin, introduction, vip);
    }

    /** Whether any of the given values differs from the held one (lastSync is not compared). */
    public boolean checkChanged(String account, String nickName, String avatar, String gender,
                                String password, String resource, int priority, String protocol,
                                String unionName, Date expiresin, String introduction, boolean vip) {
        // TextUtils.equals treats two nulls as equal, and the expiresin test does the same by hand
        // for Date. For example, a held nickName of null against a null argument counts as
        // unchanged, while a held "a" against null returns true at once through short-circuiting.
        return !TextUtils.equals(this.account, account) || !TextUtils.equals(this.nickName, nickName)
                || !TextUtils.equals(this.avatar, avatar) || !TextUtils.equals(this.gender, gender)
                || !TextUtils.equals(this.password, password) || !TextUtils.equals(this.resource, resource)
                || this.priority != priority || !TextUtils.equals(this.protocol, protocol)
                || !TextUtils.equals(this.unionName, unionName)
                || (this.expiresin == null ? expiresin != null : !this.expiresin.equals(expiresin))
                || !TextUtils.equals(this.introduction, introduction) || this.vip != vip;
    }

    /**
     * Overwrites every field, nulls included, without comparing; checkChanged lets a caller find
     * out first whether anything differs.
     */
    public void update(String account, String nickName, String avatar, String gender, String password,
                       String resource, int priority, String protocol, String unionName, Date lastSync,
                       Date expiresin, String introduction, boolean vip) {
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

    /**
     * Builds a new item from the same values, so the update methods can edit it without touching
     * this one; both items hold the same Date objects, not copies.
     */
    public AccountItem cloneAttributes() {
        return new AccountItem(account, nickName, avatar, gender, protocol, unionName, resource, password,
                priority, lastSync, expiresin, introduction, vip);
    }

    /**
     * Each update method changes this object and returns it, so edits chain, e.g.
     * item.cloneAttributes().updateNickName(n).updateVip(true).submit().
     */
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

    /** Hands the changed copy to AccountManager, which stores it and tells the listeners. */
    public void submit() {
        AccountManager.getInstance().updateAccount(this);
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the same value as getAccount; the account string doubles as the user name.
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

    /**
     * Sets priority alone, without going through update, so no other field changes.
     */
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
        // Prints only account, nick name, protocol and priority, so the password never appears in
        // the text.
        return "AccountItem[" + account + ", " + nickName + ", " + protocol + ", priority " + priority + "]";
    }
}
