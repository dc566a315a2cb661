/*
 * Holds six configuration values returned as one model: two activity banners, a home banner image,
 * a rule id, a detail URL and the int maxAmountDay. objectUpdate overwrites all six from another
 * instance and ignores a null argument.
 */
package com.sina.sina973.returnmodel;

public class LaxinConfigReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<LaxinConfigReturnModel> {
    private String activityBodyBanner;
    private String activityHeaderBanner;
    private String homeBannerImg;
    private String inviteUserRuleId;
    /**
     * Stored as given, with no range check. When the source never set it, it stays at the int
     * default of 0.
     */
    private int maxAmountDay;
    private String inviteUserDetailUrl;

    public String getActivityBodyBanner() {
        return activityBodyBanner;
    }

    public String getActivityHeaderBanner() {
        return activityHeaderBanner;
    }

    public String getHomeBannerImg() {
        return homeBannerImg;
    }

    public String getInviteUserDetailUrl() {
        return inviteUserDetailUrl;
    }

    public String getInviteUserRuleId() {
        return inviteUserRuleId;
    }

    public int getMaxAmountDay() {
        return maxAmountDay;
    }

    public void setActivityBodyBanner(String activityBodyBanner) {
        this.activityBodyBanner = activityBodyBanner;
    }

    public void setActivityHeaderBanner(String activityHeaderBanner) {
        this.activityHeaderBanner = activityHeaderBanner;
    }

    public void setHomeBannerImg(String homeBannerImg) {
        this.homeBannerImg = homeBannerImg;
    }

    public void setInviteUserDetailUrl(String inviteUserDetailUrl) {
        this.inviteUserDetailUrl = inviteUserDetailUrl;
    }

    public void setInviteUserRuleId(String inviteUserRuleId) {
        this.inviteUserRuleId = inviteUserRuleId;
    }

    public void setMaxAmountDay(int maxAmountDay) {
        this.maxAmountDay = maxAmountDay;
    }

    /**
     * This is a whole-object replace. A field that is null in model becomes null here too, so old
     * values are not kept where the new data is empty. Only a null model skips the update.
     */
    @Override
    public void objectUpdate(LaxinConfigReturnModel model) {
        if (model != null) {
            setActivityBodyBanner(model.getActivityBodyBanner());
            setActivityHeaderBanner(model.getActivityHeaderBanner());
            setHomeBannerImg(model.getHomeBannerImg());
            setInviteUserRuleId(model.getInviteUserRuleId());
            setMaxAmountDay(model.getMaxAmountDay());
            setInviteUserDetailUrl(model.getInviteUserDetailUrl());
        }
    }
}
