/*
 * Holds the app configuration as plain fields with accessors. Two helpers build page addresses by
 * appending one query parameter through withQuery, which leaves an empty address untouched.
 * objectUpdate overwrites this instance in place from another ConfigModel, copying every field as
 * it is, so a kept instance can be refreshed without being replaced.
 */
package com.sina.sina973.returnmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

/**
 * The app configuration the server sends (setting path; RequestConfigProcess keeps the last one
 * in config.db4o, with the bundled config_local.txt as the first-run fallback): page and forum
 * ids, web page addresses, classify and rank settings, the ad config and the withdrawal rules.
 */
public class ConfigModel extends BaseModel implements ObjectUpdatable<ConfigModel> {

    private String certificationIntroId;
    private String aboutMForumId;
    private String communityForumId;
    private String promotShareForumId;
    private String incomeDetailUrl;
    private String promotIncomeDailyUrl;
    private String mPointExchangeDetailUrl;
    private String entranceExamUrl;
    private String promoterAgreementUrl;
    private String payPurchaseIntro;
    private String inviteUrl;
    private String inviteIconUrl;
    private String inviteContent;
    private String appDownloadUrl;
    private String qrCodeImgUrl;
    /**
     * The lists below are kept by reference; neither the setters nor objectUpdate copy them, so
     * two configs refreshed from one another share the same list objects.
     */
    private List<String> offlineUserForunReasonList;
    private List<ClassifyModel> classifyList;
    /**
     * Rank and classify settings arrive as lists and are null, not empty, until set.
     */
    private List<RankAttributeSetModel> rankConfigList;
    private TencentAdConfig tencentAdConfig;
    /** Whether cash can be withdrawn now; cashNote tells why not. */
    private boolean withdrawCash;
    /**
     * Nothing here requires cashNote to be set when withdrawCash is false, so a reader must allow
     * for a null note.
     */
    private String cashNote;
    /**
     * minWithdraw is text, not a number; nothing here parses or validates it.
     */
    private String minWithdraw;

    /** The income detail page opened on the given tab (0 income, 1 withdrawals). */
    public String getIncomeDetailUrlWithTabIndex(int tabIndex) {
        // Example: incomeDetailUrl "detail?a=1" and tabIndex 1 give "detail?a=1&tabIndex=1"; a
        // null or empty incomeDetailUrl comes back as it is, with no tab added.
        return withQuery(incomeDetailUrl, "tabIndex", String.valueOf(tabIndex));
    }

    /** The daily promotion income page of one order. */
    public String getPromotIncomeDailyUrlWithOrderId(String orderId) {
        // Works like the tab variant but appends orderId; an id holding characters such as spaces
        // or & is percent-encoded by the Uri builder instead of breaking the query.
        return withQuery(promotIncomeDailyUrl, "orderId", orderId);
    }

    /**
     * Returns url itself when it is null or empty, since there is nothing to attach a parameter
     * to; otherwise parses it, appends name=value after any existing query parameters and rebuilds
     * the string. An existing parameter of the same name is not replaced, so the result would then
     * carry it twice.
     */
    private static String withQuery(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    public String getCertificationIntroId() {
        return certificationIntroId;
    }

    public void setCertificationIntroId(String certificationIntroId) {
        this.certificationIntroId = certificationIntroId;
    }

    public String getAboutMForumId() {
        return aboutMForumId;
    }

    public void setAboutMForumId(String aboutMForumId) {
        this.aboutMForumId = aboutMForumId;
    }

    public String getCommunityForumId() {
        return communityForumId;
    }

    public void setCommunityForumId(String communityForumId) {
        this.communityForumId = communityForumId;
    }

    public String getPromotShareForumId() {
        return promotShareForumId;
    }

    public void setPromotShareForumId(String promotShareForumId) {
        this.promotShareForumId = promotShareForumId;
    }

    public String getIncomeDetailUrl() {
        return incomeDetailUrl;
    }

    public void setIncomeDetailUrl(String incomeDetailUrl) {
        this.incomeDetailUrl = incomeDetailUrl;
    }

    public String getPromotIncomeDailyUrl() {
        return promotIncomeDailyUrl;
    }

    public void setPromotIncomeDailyUrl(String promotIncomeDailyUrl) {
        this.promotIncomeDailyUrl = promotIncomeDailyUrl;
    }

    public String getMPointExchangeDetailUrl() {
        return mPointExchangeDetailUrl;
    }

    public void setMPointExchangeDetailUrl(String mPointExchangeDetailUrl) {
        this.mPointExchangeDetailUrl = mPointExchangeDetailUrl;
    }

    public String getEntranceExamUrl() {
        return entranceExamUrl;
    }

    public void setEntranceExamUrl(String entranceExamUrl) {
        this.entranceExamUrl = entranceExamUrl;
    }

    public String getPromoterAgreementUrl() {
        return promoterAgreementUrl;
    }

    public void setPromoterAgreementUrl(String promoterAgreementUrl) {
        this.promoterAgreementUrl = promoterAgreementUrl;
    }

    public String getPayPurchaseIntro() {
        return payPurchaseIntro;
    }

    public void setPayPurchaseIntro(String payPurchaseIntro) {
        this.payPurchaseIntro = payPurchaseIntro;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getInviteIconUrl() {
        return inviteIconUrl;
    }

    public void setInviteIconUrl(String inviteIconUrl) {
        this.inviteIconUrl = inviteIconUrl;
    }

    public String getInviteContent() {
        return inviteContent;
    }

    public void setInviteContent(String inviteContent) {
        this.inviteContent = inviteContent;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getQrCodeImgUrl() {
        return qrCodeImgUrl;
    }

    public void setQrCodeImgUrl(String qrCodeImgUrl) {
        this.qrCodeImgUrl = qrCodeImgUrl;
    }

    public List<String> getOfflineUserForunReasonList() {
        return offlineUserForunReasonList;
    }

    public void setOfflineUserForunReasonList(List<String> offlineUserForunReasonList) {
        this.offlineUserForunReasonList = offlineUserForunReasonList;
    }

    public List<ClassifyModel> getClassifyList() {
        return classifyList;
    }

    public void setClassifyList(List<ClassifyModel> classifyList) {
        this.classifyList = classifyList;
    }

    public List<RankAttributeSetModel> getRankConfigList() {
        return rankConfigList;
    }

    public void setRankConfigList(List<RankAttributeSetModel> rankConfigList) {
        this.rankConfigList = rankConfigList;
    }

    public TencentAdConfig getTencentAdConfig() {
        return tencentAdConfig;
    }

    public void setTencentAdConfig(TencentAdConfig tencentAdConfig) {
        this.tencentAdConfig = tencentAdConfig;
    }

    public boolean isWithdrawCash() {
        return withdrawCash;
    }

    public void setWithdrawCash(boolean withdrawCash) {
        this.withdrawCash = withdrawCash;
    }

    public String getCashNote() {
        return cashNote;
    }

    public void setCashNote(String cashNote) {
        this.cashNote = cashNote;
    }

    public String getMinWithdraw() {
        return minWithdraw;
    }

    public void setMinWithdraw(String minWithdraw) {
        this.minWithdraw = minWithdraw;
    }

    /**
     * Overwrites every field of this config with the value from other, nulls included, so a key
     * missing from the newer config clears the old value here instead of keeping it. A null other
     * leaves this instance unchanged. A field added to the class needs its own copy step here, or
     * refreshes keep the stale value.
     */
    @Override
    public void objectUpdate(ConfigModel other) {
        if (other == null) {
            return;
        }
        setCertificationIntroId(other.getCertificationIntroId());
        setAboutMForumId(other.getAboutMForumId());
        setCommunityForumId(other.getCommunityForumId());
        setPromotShareForumId(other.getPromotShareForumId());
        setIncomeDetailUrl(other.getIncomeDetailUrl());
        setPromotIncomeDailyUrl(other.getPromotIncomeDailyUrl());
        setMPointExchangeDetailUrl(other.getMPointExchangeDetailUrl());
        setEntranceExamUrl(other.getEntranceExamUrl());
        setPromoterAgreementUrl(other.getPromoterAgreementUrl());
        setPayPurchaseIntro(other.getPayPurchaseIntro());
        setInviteUrl(other.getInviteUrl());
        setInviteIconUrl(other.getInviteIconUrl());
        setInviteContent(other.getInviteContent());
        setAppDownloadUrl(other.getAppDownloadUrl());
        setQrCodeImgUrl(other.getQrCodeImgUrl());
        setOfflineUserForunReasonList(other.getOfflineUserForunReasonList());
        setClassifyList(other.getClassifyList());
        setRankConfigList(other.getRankConfigList());
        setTencentAdConfig(other.getTencentAdConfig());
        // withdrawCash is a primitive, so it is copied as true or false; unlike the string fields
        // there is no null to carry over.
        setWithdrawCash(other.isWithdrawCash());
        setCashNote(other.getCashNote());
        setMinWithdraw(other.getMinWithdraw());
    }
}
