/*
 * Holds one account's profile and totals as a plain data bean: private fields, each read and
 * written through a getter and setter that only return or assign. The one import ties it to
 * fastjson, where the JSONField annotation renames a single JSON key. objectUpdate is the only
 * method with logic. It copies every field declared here from another AccountInfo into this one,
 * so an instance already held can take a fresher copy's values in place. No setter validates,
 * clamps or converts, so ranges and nulls are whatever the caller or the binder supplies.
 */
package com.sina.sina973.sharesdk;

import com.alibaba.fastjson.annotation.JSONField;
import com.sina.sina973.returnmodel.BaseModel;

/**
 * Implementing ObjectUpdatable lets code typed against that interface call objectUpdate with a
 * newer AccountInfo. Extending BaseModel adds whatever that base class carries, and objectUpdate
 * calls nothing from it.
 */
public class AccountInfo extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<AccountInfo> {

    /**
     * With the version pinned at 1L, Java serialization does not derive it from the class shape,
     * so adding fields does not by itself make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The cash figures expenditurebycash, currentCash, income and expenditure are held as strings.
     * Any sum or comparison on them needs parsing first, and a missing value is null rather than
     * zero.
     */
    private String expenditurebycash;
    /**
     * Every int field starts at 0 and every String field at null. A field that is never set keeps
     * that default, and objectUpdate copies it over a stored value just as it copies a real one.
     */
    private int rewardNewCount;
    private int newRewardCount;
    private int newMsgCount;
    private int totalAttenCount;
    private int totalFansCount;
    private String bgImg;
    private int integral;
    private int uLevel;
    private String pushState;
    private int alarmCount;
    private int gameCount;
    private int gameDynamicCount;
    /**
     * nextLevelExperience, currentLevelExperience and totalExperience are three independent ints.
     * Nothing here derives one from another or checks that they are in any order.
     */
    private int nextLevelExperience;
    private String updateTime;
    private String currentCash;
    private String income;
    private String expenditure;
    private String payRealName;
    private String payAccount;
    private int giftCount;
    private String headUrl;
    private int currentLevelExperience;
    private int medalLevel;
    private int totalExperience;
    private int fetchCount;
    private int myGameCount;
    private int collectCount;

    /**
     * guid is overwritten by objectUpdate like every other field, and nothing compares it first,
     * so two instances with different guid values still merge without complaint.
     */
    private String guid;

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public String getIdnumber() {
        return idnumber;
    }

    /**
     * When bound with fastjson, this annotation maps the JSON key idNumber, with a capital N, to
     * this field, while the Java accessors keep the lowercase idnumber spelling. Renaming one side
     * without the other changes which key is read or written.
     */
    @JSONField(name = "idNumber")
    private String idnumber;

    public int getIdReview() {
        return idReview;
    }

    public void setIdReview(int idReview) {
        this.idReview = idReview;
    }

    private int idReview;

    /**
     * A boolean defaults to false, so an instance that was never given this value reads as false,
     * and objectUpdate passes that false on.
     */
    private boolean agreePromot;


    private int attentionUserCount;
    private int fansUserCount;
    private int newReplyMessage;
    private int newNoticeMessage;
    private int newPositionMessage;
    private int newAttentionMessage;

    private int sex;

    private String birthday;

    private String introduction;

    private String account;

    private String name;

    /*** 认证信 ***/
    private String authName;
    private String authIcon;

    public int getRewardNewCount() {
        return rewardNewCount;
    }

    public void setRewardNewCount(int rewardNewCount) {
        this.rewardNewCount = rewardNewCount;
    }

    /**
     * newRewardCount is a separate field from rewardNewCount above, with its own accessors.
     * objectUpdate copies each on its own, so setting one never changes the other.
     */
    public int getNewRewardCount() {
        return newRewardCount;
    }

    public void setNewRewardCount(int newRewardCount) {
        this.newRewardCount = newRewardCount;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * getuLevel/setuLevel and getULevel/setULevel below read and write the same uLevel field, so a
     * value set through one pair is returned by the other, and objectUpdate uses the ULevel pair.
     * A bean or JSON tool that derives property names from accessors may see both spellings, so
     * removing either pair can change the name it finds.
     */
    public int getuLevel() {
        return uLevel;
    }

    public void setuLevel(int uLevel) {
        this.uLevel = uLevel;
    }

    public int getULevel() {
        return uLevel;
    }

    public void setULevel(int uLevel) {
        this.uLevel = uLevel;
    }

    public String getPushState() {
        return pushState;
    }

    public void setPushState(String pushState) {
        this.pushState = pushState;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }


    public int getGameCount() {
        return gameCount;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }


    public int getGameDynamicCount() {
        return gameDynamicCount;
    }

    public void setGameDynamicCount(int gameDynamicCount) {
        this.gameDynamicCount = gameDynamicCount;
    }


    /**
     * updateTime is plain text with no parsing or format check. Comparing two instances by time is
     * left to the caller, and objectUpdate replaces it even when the incoming value is older.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public String getExpenditurebycash() {
        return expenditurebycash;
    }

    public void setExpenditurebycash(String expenditurebycash) {
        this.expenditurebycash = expenditurebycash;
    }


    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPayRealName() {
        return payRealName;
    }

    public void setPayRealName(String payRealName) {
        this.payRealName = payRealName;
    }

    public String getCurrentCash() {
        return currentCash;
    }

    public void setCurrentCash(String currentCash) {
        this.currentCash = currentCash;
    }

    /**
     * @return the giftCount
     */
    public int getGiftCount() {
        return giftCount;
    }

    /**
     * @param giftCount the giftCount to set
     */
    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * @return the headUrl
     */
    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * @param headUrl the headUrl to set
     */
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * @return the currentLevelExperience
     */
    public int getCurrentLevelExperience() {
        return currentLevelExperience;
    }

    /**
     * @param currentLevelExperience the currentLevelExperience to set
     */
    public void setCurrentLevelExperience(int currentLevelExperience) {
        this.currentLevelExperience = currentLevelExperience;
    }

    /**
     * @return the medalLevel
     */
    public int getMedalLevel() {
        return medalLevel;
    }

    /**
     * @param medalLevel the medalLevel to set
     */
    public void setMedalLevel(int medalLevel) {
        this.medalLevel = medalLevel;
    }

    /**
     * @return the totalExperience
     */
    public int getTotalExperience() {
        return totalExperience;
    }

    /**
     * @param totalExperience the totalExperience to set
     */
    public void setTotalExperience(int totalExperience) {
        this.totalExperience = totalExperience;
    }

    /**
     * @return the nextLevelExperience
     */
    public int getNextLevelExperience() {
        return nextLevelExperience;
    }

    /**
     * @param nextLevelExperience the nextLevelExperience to set
     */
    public void setNextLevelExperience(int nextLevelExperience) {
        this.nextLevelExperience = nextLevelExperience;
    }

    public int getTotalAttenCount() {
        return totalAttenCount;
    }

    public void setTotalAttenCount(int i) {
        totalAttenCount = i;
    }

    public int getTotalFansCount() {
        return totalFansCount;
    }

    public void setTotalFansCount(int i) {
        totalFansCount = i;
    }

    public int getFetchCount() {
        return fetchCount;
    }

    public void setFetchCount(int fetchCount) {
        this.fetchCount = fetchCount;
    }


    public int getMyGameCount() {
        return myGameCount;
    }

    public void setMyGameCount(int i) {
        myGameCount = i;
    }


    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }


    /**
     * @param guid the guid to set
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }


    /**
     * @return the agreePromot
     */
    public boolean isAgreePromot() {
        return agreePromot;
    }

    /**
     * @param agreePromot the agreePromot to set
     */
    public void setAgreePromot(boolean agreePromot) {
        this.agreePromot = agreePromot;
    }


    /**
     * attentionUserCount and fansUserCount are separate from totalAttenCount and totalFansCount.
     * Nothing here keeps the pairs in step, so a caller that updates one and reads the other must
     * keep them matched itself.
     */
    public int getAttentionUserCount() {
        return attentionUserCount;
    }

    public void setAttentionUserCount(int attentionUserCount) {
        this.attentionUserCount = attentionUserCount;
    }


    public int getFansUserCount() {
        return fansUserCount;
    }

    public void setFansUserCount(int fansUserCount) {
        this.fansUserCount = fansUserCount;
    }

    public int getNewReplyMessage() {
        return newReplyMessage;
    }

    public void setNewReplyMessage(int newReplyMessage) {
        this.newReplyMessage = newReplyMessage;
    }

    public int getNewNoticeMessage() {
        return newNoticeMessage;
    }

    public void setNewNoticeMessage(int newNoticeMessage) {
        this.newNoticeMessage = newNoticeMessage;
    }

    public int getNewPositionMessage() {
        return newPositionMessage;
    }

    public void setNewPositionMessage(int newPositionMessage) {
        this.newPositionMessage = newPositionMessage;
    }

    public int getNewAttentionMessage() {
        return newAttentionMessage;
    }

    public void setNewAttentionMessage(int newAttentionMessage) {
        this.newAttentionMessage = newAttentionMessage;
    }

    /**
     * sex is a bare int with no range check, so any value a caller sets is kept and copied by
     * objectUpdate.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * birthday is stored as given, with no date parsing or format check.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    /**
     * @return the introduction
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * @param introduction the introduction to set
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account the account to set
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * promotInCome is a double, while the four InCome fields further down are float, so moving a
     * value between them needs a cast and may lose precision.
     */
    private double promotInCome;


    public double getPromotInCome() {
        return promotInCome;
    }

    public void setPromotInCome(double promotInCome) {
        this.promotInCome = promotInCome;
    }

    private boolean examfinish;

    public boolean isExamfinish() {
        return examfinish;
    }

    public void setExamfinish(boolean examfinish) {
        this.examfinish = examfinish;
    }

    private int commentTotalCount;

    public int getCommentTotalCount() {
        return commentTotalCount;
    }

    public void setCommentTotalCount(int commentTotalCount) {
        this.commentTotalCount = commentTotalCount;
    }

    /**
     * A float keeps only about seven significant decimal digits, so a value such as 12345.67 is
     * stored as the nearest float rather than exactly. The double fields promotInCome and
     * mPointInCome keep far more.
     */
    private float firstShareInCome;
    private float redPacketInCome;
    private float userPromotInCome;
    private float totalInCome;

    public float getFirstShareInCome() {
        return firstShareInCome;
    }

    public void setFirstShareInCome(float firstShareInCome) {
        this.firstShareInCome = firstShareInCome;
    }

    public float getRedPacketInCome() {
        return redPacketInCome;
    }

    public void setRedPacketInCome(float redPacketInCome) {
        this.redPacketInCome = redPacketInCome;
    }

    public float getUserPromotInCome() {
        return userPromotInCome;
    }

    public void setUserPromotInCome(float userPromotInCome) {
        this.userPromotInCome = userPromotInCome;
    }

    public float getTotalInCome() {
        return totalInCome;
    }

    public void setTotalInCome(float totalInCome) {
        this.totalInCome = totalInCome;
    }

    /**
     * Copies each field declared in this class from newObject through the setters and overwrites
     * without condition. If this holds giftCount 3 and name "a", and newObject holds giftCount 5
     * and a null name, the result is giftCount 5 and a null name. A null newObject throws
     * NullPointerException at the first getter, before any field has changed.
     */
    @Override
    public void objectUpdate(AccountInfo newObject) {
        // A newly added field is carried over only if a matching line is added.
        this.setGiftCount(newObject.getGiftCount());
        this.setIntroduction(newObject.getIntroduction());
        this.setAccount(newObject.getAccount());
        this.setName(newObject.getName());
        this.setBgImg(newObject.getBgImg());
        this.setIntegral(newObject.getIntegral());
        this.setULevel(newObject.getULevel());
        this.setPushState(newObject.getPushState());
        this.setAlarmCount(newObject.getAlarmCount());
        this.setGameDynamicCount(newObject.getGameDynamicCount());
        this.setGameCount(newObject.getGameCount());
        this.setUpdateTime(newObject.getUpdateTime());
        this.setCurrentCash(newObject.getCurrentCash());
        this.setIncome(newObject.getIncome());
        this.setExpenditure(newObject.getExpenditure());
        this.setExpenditurebycash(newObject.getExpenditurebycash());
        this.setPayAccount(newObject.getPayAccount());
        this.setPayRealName(newObject.getPayRealName());
        this.setRewardNewCount(newObject.getRewardNewCount());
        this.setHeadUrl(newObject.getHeadUrl());
        this.setCurrentLevelExperience(newObject.getCurrentLevelExperience());
        this.setMedalLevel(newObject.getMedalLevel());
        this.setTotalExperience(newObject.getTotalExperience());
        this.setNextLevelExperience(newObject.getNextLevelExperience());
        this.setNewMsgCount(newObject.getNewMsgCount());
        this.setTotalAttenCount(newObject.getTotalAttenCount());
        this.setTotalFansCount(newObject.getTotalFansCount());
        this.setNewRewardCount(newObject.getNewRewardCount());
        this.setFetchCount(newObject.getFetchCount());
        this.setMyGameCount(newObject.getMyGameCount());
        this.setCollectCount(newObject.getCollectCount());
        this.setGuid(newObject.getGuid());
        this.setIdReview(newObject.getIdReview());
        this.setAgreePromot(newObject.isAgreePromot());
        this.setAttentionUserCount(newObject.getAttentionUserCount());
        this.setFansUserCount(newObject.getFansUserCount());
        this.setNewReplyMessage(newObject.getNewReplyMessage());
        this.setNewNoticeMessage(newObject.getNewNoticeMessage());
        this.setNewPositionMessage(newObject.getNewPositionMessage());
        this.setNewAttentionMessage(newObject.getNewAttentionMessage());
        this.setSex(newObject.getSex());
        this.setBirthday(newObject.getBirthday());
        this.setAuthIcon(newObject.getAuthIcon());
        this.setAuthName(newObject.getAuthName());
        this.setPromotInCome(newObject.getPromotInCome());
        this.setExamfinish(newObject.isExamfinish());
        this.setCommentTotalCount(newObject.getCommentTotalCount());
        this.setFirstShareInCome(newObject.getFirstShareInCome());
        this.setRedPacketInCome(newObject.getRedPacketInCome());
        this.setUserPromotInCome(newObject.getUserPromotInCome());
        this.setTotalInCome(newObject.getTotalInCome());
        this.setIdnumber(newObject.getIdnumber());
        // The mPoint fields are declared after this method, and Java lets a method use fields
        // declared later in the class, so they are still copied here.
        this.setMPointInCome(newObject.getMPointInCome());
        this.setMPointOverCount(newObject.getMPointOverCount());
    }

    private double mPointInCome;
    private int mPointOverCount;

    public double getMPointInCome() {
        return mPointInCome;
    }

    public void setMPointInCome(double mPointInCome) {
        this.mPointInCome = mPointInCome;
    }

    public int getMPointOverCount() {
        return mPointOverCount;
    }

    public void setMPointOverCount(int mPointOverCount) {
        this.mPointOverCount = mPointOverCount;
    }
}
