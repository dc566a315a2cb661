/*
 * Holds one user's profile as several strings, one int and one boolean, each with a plain getter
 * and setter and no checks. Getters return whatever was last set, so an unfilled instance yields
 * null strings, 0 and false.
 */
package com.sina.sina973.returnmodel;

public class OtherUserDetailReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * agreeCount, attentionUserCount and fansUserCount are strings even though they hold counts.
     * Adding or sorting them needs parsing first, because as text "10" sorts before "9".
     */
    private String agreeCount;
    private String attentionUserCount;
    private String authIcon;
    private String authName;
    private String fansUserCount;
    private String headUrl;
    private String introduction;
    private String name;
    /**
     * totalInCome is the only int field. Its accessors keep the capital C, as getTotalInCome and
     * setTotalInCome.
     */
    private int totalInCome;
    private String userid;
    /**
     * examfinish uses the isX getter form, isExamfinish, and reads false until it is set.
     */
    private boolean examfinish;

    public String getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    public String getAttentionUserCount() {
        return attentionUserCount;
    }

    public void setAttentionUserCount(String attentionUserCount) {
        this.attentionUserCount = attentionUserCount;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getFansUserCount() {
        return fansUserCount;
    }

    public void setFansUserCount(String fansUserCount) {
        this.fansUserCount = fansUserCount;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalInCome() {
        return totalInCome;
    }

    public void setTotalInCome(int totalInCome) {
        this.totalInCome = totalInCome;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isExamfinish() {
        return examfinish;
    }

    public void setExamfinish(boolean examfinish) {
        this.examfinish = examfinish;
    }
}
