/*
 * Models one group-buy session for both the list view and the detail view. It holds the members,
 * the app, the share text, the remaining vacancy count and a status string. Two helpers turn these
 * fields into display text: getSpellInfo builds the colored "how many still needed" line, and
 * getStatusText maps the status constants to a pair of status and action labels.
 */
package com.sina.sina973.returnmodel;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import java.util.List;

/**
 * 猫爪接口-我的拼场(详情和列表)
 */
public class SpellBean extends BaseModel {

    /**
     * 拼场状态-进行中
     */
    public static final String SPELL_BEAN_STATUS_ONGOING = "ongoing";
    /**
     * 拼场状态-成功
     */
    public static final String SPELL_BEAN_STATUS_SUCCESS = "success";
    /**
     * 拼场状态-失效
     */
    public static final String SPELL_BEAN_STATUS_EXPIRE = "expire";

    /**
     * 拼场状态-买断
     */
    public static final String SPELL_BEAN_STATUS_BE_PURCHASED = "bePurchased";

    private String absId;
    private int amount;
    private List<SpellAnchorBean> anchorList;
    private SpellGameBean app;
    /**
     * 状态为ongoing时有效,表示失效时间;
     * "08天18:22:22"
     */
    private String invalidTime;
    /**
     * 仍需要达到的人数
     */
    private int noOfVacancy;
    /**
     * 标题和内容,分享所需
     */
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    /**
     * 拼场状态
     *
     * @see #SPELL_BEAN_STATUS_ONGOING
     * @see #SPELL_BEAN_STATUS_SUCCESS
     * @see #SPELL_BEAN_STATUS_EXPIRE
     * @see #SPELL_BEAN_STATUS_BE_PURCHASED
     */
    private String status;

    public String getAbsId() {
        return absId;
    }

    public int getAmount() {
        return amount;
    }

    public List<SpellAnchorBean> getAnchorList() {
        return anchorList;
    }

    public SpellGameBean getApp() {
        return app;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public int getNoOfVacancy() {
        return noOfVacancy;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Builds "还差" + (noOfVacancy - 1) + a suffix. Type 0 adds "人拼成"; any other type adds only "人".
     * For example, noOfVacancy 3 with type 0 gives "还差2人拼成".
     */
    public SpannableString getSpellInfo(int type) {
        String hintText = type == 0 ? "人拼成" : "人";
        SpannableString spellInfo = new SpannableString("还差" + (noOfVacancy - 1) + hintText);
        // The span covers only index 2, which is the character right after "还差". It colors the
        // first character of the number, for example the "2" above.
        spellInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FE5B8B")), 2, 3, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        return spellInfo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns a pair of (status text, action text). The status is read through getStatus() and
     * compared constant-first, so a null status causes no exception.
     */
    public Pair<String, String> getStatusText() {
        StringBuilder status = new StringBuilder();
        String desc;
        // An ongoing session gets the suffix "后失效" and the invite action. The suffix is returned
        // without the time.
        if (SPELL_BEAN_STATUS_ONGOING.equals(getStatus())) {
            status.append("后失效");
            desc = "邀请好友拼单";
        } else {
            // Both expire and bePurchased produce "已失效". Any other or null status leaves the
            // status text empty, yet it still gets the "查看游戏详情" action below.
            if (SPELL_BEAN_STATUS_SUCCESS.equals(getStatus())) {
                status.append("拼单成功");
            } else if (SPELL_BEAN_STATUS_EXPIRE.equals(getStatus())) {
                status.append("已失效");
            } else if (SPELL_BEAN_STATUS_BE_PURCHASED.equals(getStatus())) {
                status.append("已失效");
            }
            desc = "查看游戏详情";
        }
        return new Pair<>(status.toString(), desc);
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAnchorList(List<SpellAnchorBean> anchorList) {
        this.anchorList = anchorList;
    }

    public void setApp(SpellGameBean app) {
        this.app = app;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setNoOfVacancy(int noOfVacancy) {
        this.noOfVacancy = noOfVacancy;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
