/*
 * Stores one user's account, profile, level, message, social and income values as a plain bean,
 * with one private field per value and a getter and setter for each. Each of the four check
 * methods first requires the given id to equal the held guid, ignoring case; otherwise it returns
 * false without looking further. objectUpdate copies the other item's values over this one through
 * the setters, and getCurrentLoginPlatform maps the stored protocol string to a PlatformType
 * constant. The fields totalFansCount and totalAttenCount are not copied by objectUpdate, so they
 * change only through their own setters.
 */
package com.sina.sina973.sharesdk;

import android.text.TextUtils;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sinagame.share.platforms.PlatformType;

/**
 * Holds one user's profile, counters and income values. Through ObjectUpdatable it is refreshed in
 * place by objectUpdate instead of being replaced. The check methods tell callers whether fresh
 * data for the same guid differs from what is held here.
 */
public class UserItem extends BaseModel implements ObjectUpdatable<UserItem>
{
    private String        account;
    /**
     * Compared by getCurrentLoginPlatform against PlatformType constant names, ignoring case; a
     * value that matches no constant makes that method return null.
     */
    private String        protocol;
    private String        name;
    private String        headUrl;
    private String        bgImg;
    private String        birthday;
    private String        sex;
    private int           uLevel;
    private int           currentLevelExperience;
    private int           nextLevelExperience;
    private int           totalExperience;
    private boolean gestureAlreadySet;
    private float totalInCome;
    private float userPromotInCome;
    private String gtoken;
    /**
     * Key that each check method compares, ignoring case, before any other value; while this is
     * null, equalsIgnoreCase never matches, so all four checks return false.
     */
    private String guid;
    private String deadline;
    private String updateTime;
    private int rewardNewCount;
    private int newReplyMessage;
    private int newNoticeMessage;
    private int newPositionMessage;
    private int newAttentionMessage;
    private String intrduction;
    private int attentionUserCount;
    private int fansUserCount;
    private String idOpp;
    private String idPos;
    private int idReview;
    private boolean agreePromot;
    private String pushState;
    private long promotInCome;
    private String authName; // 用户认证
    private String authIcon;
    private boolean examfinish;
    private int commentTotalCount;
    private float firstShareInCome;
    private float redPacketInCome;
    private String phone;

    /**
     * These two counts are separate from fansUserCount and attentionUserCount;
     * checkFansInfoChanged and checkAttentionInfoChanged compare only against these two.
     */
    private int totalFansCount;
    private int totalAttenCount;


    public int getTotalFansCount() {
        return totalFansCount;
    }

    public void setTotalFansCount(int totalFansCount) {
        this.totalFansCount = totalFansCount;
    }

    public int getTotalAttenCount() {
        return totalAttenCount;
    }

    public void setTotalAttenCount(int totalAttenCount) {
        this.totalAttenCount = totalAttenCount;
    }

    /**
     * Reports true if any of name, headUrl, birthday or sex differs from the held value, ignoring
     * case. An incoming null or empty string is skipped, so a value that was cleared is never
     * reported as a change. Example: held name "Tom", incoming "tom" gives false; incoming "Tim"
     * gives true.
     */
    public boolean checkInfoChanged(String guid, String name, String headUrl, String sex, String birthday)
    {
        boolean changed = false;
        // A null guid or another user's guid ends the check at once with false, even when every
        // other value differs.
        if (guid == null || !guid.equalsIgnoreCase(this.guid))
        {
            return changed;
        }
        // All four comparisons run even after one has set changed, so the result is simply whether
        // at least one of them differs.
        if (name != null && name.length() > 0 && !name.equalsIgnoreCase(this.name))
        {
            changed = true;
        }
        if (headUrl != null && headUrl.length() > 0 && !headUrl.equalsIgnoreCase(this.headUrl))
        {
            changed = true;
        }
        if (birthday != null && birthday.length() > 0 && !birthday.equalsIgnoreCase(this.birthday))
        {
            changed = true;
        }
        if (sex != null && sex.length() > 0 && !sex.equalsIgnoreCase(this.sex))
        {
            changed = true;
        }
        return changed;
    }

    /**
     * Compares the given count with totalFansCount, not fansUserCount. Example: with 10 held, an
     * incoming 10 gives false and 11 gives true; with a different guid the result is false
     * whatever the count.
     */
    public boolean checkFansInfoChanged(String guid, int fansCount)
    {
        boolean changed = false;
        if (guid == null || !guid.equalsIgnoreCase(this.guid))
        {
            return changed;
        }
        if (fansCount != this.totalFansCount)
        {
            changed = true;
        }
        return changed;
    }


    /**
     * Same rule as the fans check, against totalAttenCount: the guid must match, and then any
     * difference in the count returns true.
     */
    public boolean checkAttentionInfoChanged(String guid, int attentionCount)
    {
        boolean changed = false;
        if (guid == null || !guid.equalsIgnoreCase(this.guid))
        {
            return changed;
        }
        if (attentionCount != this.totalAttenCount)
        {
            changed = true;
        }
        return changed;
    }

    /**
     * Unlike the check methods, this copies values as they are, so nulls, empty strings and zeros
     * in param overwrite what is held here. Each setter writes only its own field, so the order of
     * the calls has no effect. A null param leaves this item unchanged.
     */
    @Override
    public void objectUpdate(UserItem param)
    {
        if (param == null)
        {
            return;
        }
        // The guid is copied too, so after this call the check methods match against param's guid.
        setUserPromotInCome(param.getUserPromotInCome());
        setTotalInCome(param.getTotalInCome());
        setNewReplyMessage(param.getNewReplyMessage());
        setNewNoticeMessage(param.getNewNoticeMessage());
        setNewPositionMessage(param.getNewPositionMessage());
        setNewAttentionMessage(param.getNewAttentionMessage());
        setAccount(param.getAccount());
        setProtocol(param.getProtocol());
        setGuid(param.getGuid());
        setGtoken(param.getGtoken());
        setDeadline(param.getDeadline());
        setName(param.getName());
        setHeadUrl(param.getHeadUrl());
        setBgImg(param.getBgImg());
        setBirthday(param.getBirthday());
        setSex(param.getSex());
        setULevel(param.getULevel());
        setCurrentLevelExperience(param.getCurrentLevelExperience());
        setTotalExperience(param.getTotalExperience());
        setNextLevelExperience(param.getNextLevelExperience());
        setGestureAlreadySet(param.getGestureAlreadySet());
        setUpdateTime(param.getUpdateTime());
        setRewardNewCount(param.getRewardNewCount());
        setIntrduction(param.getIntrduction());
        setAttentionUserCount(param.getAttentionUserCount());
        setFansUserCount(param.getFansUserCount());
        setIdOpp(param.getIdOpp());
        setIdPos(param.getIdPos());
        setIdReview(param.getIdReview());
        setAgreePromot(param.isAgreePromot());
        setPushState(param.getPushState());
        setPromotInCome(param.getPromotInCome());
        setAuthName(param.getAuthName());
        setAuthIcon(param.getAuthIcon());
        setExamfinish(param.isExamfinish());
        setCommentTotalCount(param.getCommentTotalCount());
        setFirstShareInCome(param.getFirstShareInCome());
        setRedPacketInCome(param.getRedPacketInCome());
        setPhone(param.getPhone());
    }

    /**
     * Only smguid is checked for null; accountInfo is dereferenced right away, so passing a null
     * accountInfo throws a NullPointerException once the guid matches.
     */
    public boolean checkInfoChanged(String smguid, AccountInfo accountInfo)
    {
        boolean changed = false;
        if (smguid == null || !smguid.equalsIgnoreCase(this.guid))
        {
            return changed;
        }

        // The guid from accountInfo is compared again below: even after smguid has matched, a
        // non-empty, different guid in accountInfo counts as a change.
        String guid = accountInfo.getGuid();
        String name = accountInfo.getName();
        String bgimg = accountInfo.getBgImg();
        int ulevel = accountInfo.getULevel();
        String updateTime = accountInfo.getUpdateTime();
        int rewardNewCount = accountInfo.getRewardNewCount();
        // The sex value is turned into text with String.valueOf so it can be compared with the
        // held string by equalsIgnoreCase.
        String sex = String.valueOf(accountInfo.getSex());

        if (!TextUtils.isEmpty(guid))
        {
            if (!guid.equalsIgnoreCase(this.guid))
            {
                changed = true;
            }
        }
        // String values from accountInfo follow the same rule as in the other checkInfoChanged:
        // empty or null means no value was sent and is skipped.
        if (!TextUtils.isEmpty(name))
        {
            if (!name.equalsIgnoreCase(this.name))
            {
                changed = true;
            }
        }
        if (!TextUtils.isEmpty(sex)) {
            if (!sex.equalsIgnoreCase(this.sex)){
                changed = true;
            }
        }
        if (!TextUtils.isEmpty(updateTime))
        {
            if (!updateTime.equalsIgnoreCase(this.updateTime))
            {
                changed = true;
            }
        }
        // The level and the reward count are ints with no empty case, so any difference counts.
        // Example: a level of 0 from accountInfo against a held 3 reports a change.
        if (ulevel != this.uLevel)
        {
            changed = true;
        }
        // Written with a plain null and length test instead of TextUtils, but it skips the same
        // null and empty values as the checks above.
        if (bgimg != null && bgimg.length() > 0 && !bgimg.equalsIgnoreCase(this.bgImg))
        {
            changed = true;
        }
        if (rewardNewCount != this.rewardNewCount)
        {
            changed = true;
        }

        return changed;
    }

    /**
     * Scans PlatformType.values() in declaration order and returns the first constant whose name
     * equals the stored protocol, ignoring case. For example, a protocol "abc" would match a
     * constant named ABC. A null protocol or one with no match returns null, so callers must
     * handle null.
     */
    public PlatformType getCurrentLoginPlatform()
    {
        String protocol = getProtocol();
        PlatformType type;
        PlatformType[] typeList = PlatformType.values();
        int typeCount = typeList.length;
        for (int i = 0; i < typeCount; ++i){
            type = typeList[i];
            if(type.name().equalsIgnoreCase(protocol)){
                return type;
            }
        }
        type = null;
        return type;
    }

    public String getAccount()
    {
        return account;
    }

    public int getAttentionUserCount()
    {
        return attentionUserCount;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public String getAuthName() {
        return authName;
    }

    public String getBgImg()
    {
        return bgImg;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public int getCommentTotalCount() {
        return commentTotalCount;
    }

    public int getCurrentLevelExperience()
    {
        return currentLevelExperience;
    }

    public String getDeadline()
    {
        return deadline;
    }

    public int getFansUserCount()
    {
        return fansUserCount;
    }

    public float getFirstShareInCome() {
        return firstShareInCome;
    }

    /**
     * Uses the get prefix even though the value is a boolean; objectUpdate reads the value through
     * this getter.
     */
    public boolean getGestureAlreadySet()
    {
        return gestureAlreadySet;
    }

    public String getGtoken()
    {
        return gtoken;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public String getIdOpp()
    {
        return idOpp;
    }

    public String getIdPos()
    {
        return idPos;
    }

    public int getIdReview()
    {
        return idReview;
    }

    public String getIntrduction()
    {
        return intrduction;
    }

    public String getName()
    {
        return name;
    }

    public int getNewAttentionMessage()
    {
        return newAttentionMessage;
    }

    public int getNewNoticeMessage()
    {
        return newNoticeMessage;
    }

    public int getNewPositionMessage()
    {
        return newPositionMessage;
    }

    public int getNewReplyMessage()
    {
        return newReplyMessage;
    }

    public int getNextLevelExperience()
    {
        return nextLevelExperience;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The only income value held as a long; totalInCome, userPromotInCome, firstShareInCome and
     * redPacketInCome are floats.
     */
    public long getPromotInCome()
    {
        return promotInCome;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getPushState()
    {
        return pushState;
    }


    public float getRedPacketInCome() {
        return redPacketInCome;
    }

    public int getRewardNewCount()
    {
        return rewardNewCount;
    }

    public String getSex()
    {
        return sex;
    }

    public int getTotalExperience()
    {
        return totalExperience;
}

    public float getTotalInCome()
    {
        return totalInCome;
    }

    public int getULevel()
    {
        return uLevel;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public float getUserPromotInCome()
    {
        return userPromotInCome;
    }

    /**
     * objectUpdate reads this flag through isAgreePromot and writes it through setAgreePromot.
     */
    public boolean isAgreePromot()
    {
        return agreePromot;
    }

    public boolean isExamfinish() {
        return examfinish;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setAgreePromot(boolean agreePromot)
    {
        this.agreePromot = agreePromot;
    }

    public void setAttentionUserCount(int attentionUserCount)
    {
        this.attentionUserCount = attentionUserCount;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setBgImg(String bgImg)
    {
        this.bgImg = bgImg;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public void setCommentTotalCount(int commentTotalCount) {
        this.commentTotalCount = commentTotalCount;
    }

    public void setCurrentLevelExperience(int currentLevelExperience)
    {
        this.currentLevelExperience = currentLevelExperience;
    }

    public void setDeadline(String deadline)
    {
        this.deadline = deadline;
    }

    public void setExamfinish(boolean examfinish) {
        this.examfinish = examfinish;
    }

    public void setFansUserCount(int fansUserCount)
    {
        this.fansUserCount = fansUserCount;
    }

    public void setFirstShareInCome(float firstShareInCome) {
        this.firstShareInCome = firstShareInCome;
    }

    public void setGestureAlreadySet(boolean gestureAlreadySet)
    {
        this.gestureAlreadySet = gestureAlreadySet;
    }

    public void setGtoken(String gtoken)
    {
        this.gtoken = gtoken;
    }

    /**
     * Changing the guid changes which ids the four check methods accept; while it is null, every
     * check returns false.
     */
    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public void setHeadUrl(String headUrl)
    {
        this.headUrl = headUrl;
    }

    public void setIdOpp(String idOpp)
    {
        this.idOpp = idOpp;
    }

    public void setIdPos(String idPos)
    {
        this.idPos = idPos;
    }

    public void setIdReview(int idReview)
    {
        this.idReview = idReview;
    }

    public void setIntrduction(String intrduction)
    {
        this.intrduction = intrduction;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNewAttentionMessage(int newAttentionMessage)
    {
        this.newAttentionMessage = newAttentionMessage;
    }

    public void setNewNoticeMessage(int newNoticeMessage)
    {
        this.newNoticeMessage = newNoticeMessage;
    }

    public void setNewPositionMessage(int newPositionMessage)
    {
        this.newPositionMessage = newPositionMessage;
    }

    public void setNewReplyMessage(int newReplyMessage)
    {
        this.newReplyMessage = newReplyMessage;
    }

    public void setNextLevelExperience(int nextLevelExperience)
    {
        this.nextLevelExperience = nextLevelExperience;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPromotInCome(long promotInCome)
    {
        this.promotInCome = promotInCome;
    }

    /**
     * Changing the protocol changes what getCurrentLoginPlatform returns on its next call, since
     * that method reads the field each time.
     */
    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public void setPushState(String pushState)
    {
        this.pushState = pushState;
    }

    public void setRedPacketInCome(float redPacketInCome) {
        this.redPacketInCome = redPacketInCome;
    }

    public void setRewardNewCount(int rewardNewCount)
    {
        this.rewardNewCount = rewardNewCount;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public void setTotalExperience(int totalExperience)
    {
        this.totalExperience = totalExperience;
    }

    public void setTotalInCome(float totalInCome)
    {
        this.totalInCome = totalInCome;
    }

    /**
     * The level set here is what checkInfoChanged with AccountInfo compares, with no empty case.
     */
    public void setULevel(int uLevel)
    {
        this.uLevel = uLevel;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    /**
     * Written by objectUpdate from param's value; like the other income floats, it is not compared
     * by any check method.
     */
    public void setUserPromotInCome(float userPromotInCome)
    {
        this.userPromotInCome = userPromotInCome;
    }
}
