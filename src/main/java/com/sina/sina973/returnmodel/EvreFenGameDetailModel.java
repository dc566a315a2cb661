/*
 * Holds the detail record of one game as plain fields with getters and setters, and can be
 * refreshed in place from another instance through objectUpdate. Values arrive either through the
 * setters or through fastjson, whose JSONField annotation binds the JSON key apkPrice to the
 * amount field. objectUpdate copies most fields from the given instance. A handful of fields are
 * left out of that copy and keep their local values; each is marked where it is declared.
 */
package com.sina.sina973.returnmodel;

import com.alibaba.fastjson.annotation.JSONField;
import com.sina.sina973.bussiness.downloader.DownloadRecord;

import java.util.List;

/**
 * The generic parameter is this class itself, so objectUpdate accepts only another
 * EvreFenGameDetailModel as its source.
 */
public class EvreFenGameDetailModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<EvreFenGameDetailModel> {
    /**
     * Each list field, like this one, is stored exactly as passed to its setter and is never
     * copied, so a caller that keeps the list and changes it later also changes this model.
     */
    private List<Additional> additional;
    private int applyMode;
    private Banner banner;
    private List<Category> category;
    private String description;
    private String developer_note;
    private List<Developer> developers;
    private String editor_reason;
    private String identifier;
    private boolean is_editor_choice;
    /**
     * Dates and times such as onlineDate and updateTime are held as Strings and never parsed here,
     * so their format is whatever the setter or the JSON source supplied.
     */
    private String onlineDate;
    /**
     * price is a String, while amount, grouponApkPrice and the two promotion unit prices are
     * longs; no code here converts between them or keeps them in step.
     */
    private String price;
    private String qqdiscussGroup;
    private int platform;
    private int promot;
    private List<PromotIMG> screenshots;
    private Stat stat;
    private String updateTime;
    private String versionName;
    /**
     * versionCode is an int and versionName a String; they are stored and copied separately, and
     * nothing here checks that they match.
     */
    private int versionCode;
    private List<PromotVD> videos;
    private Trailer trailer;
    private String shareUrl;
    /**
     * isOrdered, showAll and isCollected are set to false explicitly, which is the value Java
     * gives a boolean field by default anyway.
     */
    private boolean isOrdered = false;
    private boolean needGMS;
    private String sectionId;
    private String firstArea;
    private String firstAreaDes;
    private long totalSize;
    private boolean canTestPlay;
    private boolean canRecommend;
    /**
     * showAll is not copied by objectUpdate, so it keeps its local value when another instance is
     * merged in.
     */
    private boolean showAll = false;
    private RedPacketTaskModel redPacketTask;
    private String buyAddress;
    private String recommendDes;
    /**
     * area_type and area_name are also skipped by objectUpdate and stay unchanged across a merge.
     */
    private String area_type;
    private String area_name;
    private List<ExchangeReturnModel> redeemList;
    private String absId;
    private String abstitle;
    private String absImage;
    private String release_notes;
    private List<GameTag> tags;
    /**
     * Marked transient, so Java serialization leaves it out; objectUpdate skips it too, so a
     * download record attached to this instance stays attached after a merge.
     */
    private transient DownloadRecord downloadRecord;
    /**
     * isCollected and playedProgress are not copied by objectUpdate, so values set on this
     * instance outlast a merge from another copy.
     */
    private boolean isCollected = false;
    private double playedProgress;
    private String h5TestPlayUrl;
    private String statePoint;
    private boolean buy;
    private List<BadgeEntity> badgeList;
    /**
     * fastjson reads and writes this field under the JSON key apkPrice rather than amount; the
     * Java accessors keep the name amount.
     */
    @JSONField(name = "apkPrice")
    private long amount;
    private WXMiniProgram miniProgram;
    private List<PermissionItem> permission;

    /**
     * The grouponApkPrice field behind these accessors is declared below them; methods may use a
     * field declared later in the class body, so this order has no effect.
     */
    public long getGrouponApkPrice() {
        return grouponApkPrice;
    }

    public void setGrouponApkPrice(long grouponApkPrice) {
        this.grouponApkPrice = grouponApkPrice;
    }

    private long grouponApkPrice;

    public String getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(String grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    private String grouponPrice;

    public boolean isBusinessGame() {
        return businessGame;
    }

    public void setBusinessGame(boolean businessGame) {
        this.businessGame = businessGame;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * businessGame and businessInfo are independent fields; no code here links the flag to whether
     * businessInfo is set.
     */
    private boolean businessGame;

    private BusinessInfo businessInfo;

    /**
     * The Android and iOS values live in separate long fields, and objectUpdate copies both no
     * matter what the platform field holds.
     */
    public long getPromotUnitPriceAndroid() {
        return promotUnitPriceAndroid;
    }

    public void setPromotUnitPriceAndroid(long promotUnitPriceAndroid) {
        this.promotUnitPriceAndroid = promotUnitPriceAndroid;
    }

    public long getPromotUnitPriceiOS() {
        return promotUnitPriceiOS;
    }

    public void setPromotUnitPriceiOS(long promotUnitPriceiOS) {
        this.promotUnitPriceiOS = promotUnitPriceiOS;
    }

    private long promotUnitPriceAndroid;
    private long promotUnitPriceiOS;
    public WXMiniProgram getMiniProgram() {
        return miniProgram;
    }

    public void setMiniProgram(WXMiniProgram miniProgram) {
        this.miniProgram = miniProgram;
    }

    public List<PermissionItem> getPermission() {
        return permission;
    }

    public void setPermission(List<PermissionItem> permission) {
        this.permission = permission;
    }

    /**
     * This long can hold more than the int amount in EvreFenPurchaseGameDetailModel; for example
     * 3000000000 cast to int becomes -1294967296.
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public List<BadgeEntity> getBadgeList() {
        return badgeList;
    }

    public void setBadgeList(List<BadgeEntity> badgeList) {
        this.badgeList = badgeList;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public String getStatePoint() {
        return statePoint;
    }

    public void setStatePoint(String statePoint) {
        this.statePoint = statePoint;
    }

    public String getOnlineDate() {
        return onlineDate;
    }

    public void setOnlineDate(String onlineDate) {
        this.onlineDate = onlineDate;
    }

    public String getH5TestPlayUrl() {
        return h5TestPlayUrl;
    }

    public void setH5TestPlayUrl(String h5TestPlayUrl) {
        this.h5TestPlayUrl = h5TestPlayUrl;
    }

    public double getPlayedProgress() {
        return playedProgress;
    }

    public void setPlayedProgress(double playedProgress) {
        this.playedProgress = playedProgress;
    }

    public boolean isCollected() {
        return isCollected;
    }

    /**
     * objectUpdate never calls this setter, so a merge leaves the collected flag as it was.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public List<ExchangeReturnModel> getRedeemList() {
        return redeemList;
    }

    public void setRedeemList(List<ExchangeReturnModel> redeemList) {
        this.redeemList = redeemList;
    }

    public String getAbsId() {
        return absId;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getArea_type() {
        return area_type;
    }

    public String getBuyAddress() {
        return this.buyAddress;
    }

    public List<Category> getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDeveloper_note() {
        return this.developer_note;
    }

    public List<Developer> getDevelopers() {
        return this.developers;
    }

    public String getEditor_reason() {
        return this.editor_reason;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getPlatform() {
        return this.platform;
    }

    public String getPrice() {
        return this.price;
    }

    public int getPromot() {
        return this.promot;
    }

    public String getRelease_notes() {
        return this.release_notes;
    }

    public List<PromotIMG> getScreenshots() {
        return this.screenshots;
    }

    public Stat getStat() {
        return this.stat;
    }

    public Trailer getTrailer() {
        return this.trailer;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public List<PromotVD> getVideos() {
        return this.videos;
    }

    public boolean isIs_editor_choice() {
        return this.is_editor_choice;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setArea_type(String area_type) {
        this.area_type = area_type;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloper_note(String developer_note) {
        this.developer_note = developer_note;
    }

    public void setDevelopers(List<Developer> developers) {
        this.developers = developers;
    }

    public void setEditor_reason(String editor_reason) {
        this.editor_reason = editor_reason;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIs_editor_choice(boolean is_editor_choice) {
        this.is_editor_choice = is_editor_choice;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromot(int promot) {
        this.promot = promot;
    }

    public void setRelease_notes(String release_notes) {
        this.release_notes = release_notes;
    }

    public void setScreenshots(List<PromotIMG> screenshots) {
        this.screenshots = screenshots;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVideos(List<PromotVD> videos) {
        this.videos = videos;
    }

    public Banner getBanner() {
        return banner;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<Additional> getAdditional() {
        return additional;
    }

    public int getApplyMode() {
        return applyMode;
    }

    /**
     * Returns IsAlreadyAdd as stored, with no restriction on its values; objectUpdate does not
     * copy this field.
     */
    public int getIsAlreadyAdd() {
        return IsAlreadyAdd;
    }

    public void setIsAlreadyAdd(int isAlreadyAdd) {
        IsAlreadyAdd = isAlreadyAdd;
    }

    private int IsAlreadyAdd;

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public void setAdditional(List<Additional> additional) {
        this.additional = additional;
    }

    public void setApplyMode(int applyMode) {
        this.applyMode = applyMode;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * isOrdered is one of the default-false flags that objectUpdate does copy, so a merge resets
     * it to false when the source has it unset.
     */
    public boolean isOrdered() {
        return isOrdered;
    }

    public void setOrdered(boolean ordered) {
        isOrdered = ordered;
    }

    public String getAbsImage() {
        return absImage;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public boolean isNeedGMS() {
        return needGMS;
    }

    public void setNeedGMS(boolean needGMS) {
        this.needGMS = needGMS;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getFirstArea() {
        return firstArea;
    }

    public void setFirstArea(String firstArea) {
        this.firstArea = firstArea;
    }

    public String getFirstAreaDes() {
        return firstAreaDes;
    }

    public void setFirstAreaDes(String firstAreaDes) {
        this.firstAreaDes = firstAreaDes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isCanTestPlay() {
        return canTestPlay;
    }

    public void setCanTestPlay(boolean canTestPlay) {
        this.canTestPlay = canTestPlay;
    }

    public String getRecommendDes() {
        return recommendDes;
    }

    public void setRecommendDes(String recommendDes) {
        this.recommendDes = recommendDes;
    }
    public boolean isCanRecommend() {
        return canRecommend;
    }

    public void setCanRecommend(boolean canRecommend) {
        this.canRecommend = canRecommend;
    }
    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public RedPacketTaskModel getRedPacketTask() {
        return redPacketTask;
    }

    public void setRedPacketTask(RedPacketTaskModel redPacketTask) {
        this.redPacketTask = redPacketTask;
    }

    public String getQqdiscussGroup() {
        return qqdiscussGroup;
    }

    public void setQqdiscussGroup(String qqdiscussGroup) {
        this.qqdiscussGroup = qqdiscussGroup;
    }

    public List<GameTag> getTags() {
        return tags;
    }

    public void setTags(List<GameTag> tags) {
        this.tags = tags;
    }

    public DownloadRecord getDownloadRecord() {
        return downloadRecord;
    }

    public void setDownloadRecord(DownloadRecord downloadRecord) {
        this.downloadRecord = downloadRecord;
    }

    /**
     * Copies field values from bean into this instance, and a null bean leaves everything
     * unchanged. Each value is assigned unconditionally, so nulls, zeros and false in bean
     * overwrite what this instance held; for example, a bean whose description is null clears this
     * description. Each setter writes only its own field, so the order of the calls does not
     * matter. A field added to the class is carried over only if a matching line is added here.
     */
    @Override
    public void objectUpdate(EvreFenGameDetailModel bean) {
        if (bean != null){
            setAbsId(bean.getAbsId());
            setAbsImage(bean.getAbsImage());
            setAbstitle(bean.getAbstitle());
            setAdditional(bean.getAdditional());
            setApplyMode(bean.getApplyMode());
            setBanner(bean.getBanner());
            setBuyAddress(bean.getBuyAddress());
            setCategory(bean.getCategory());
            setDescription(bean.getDescription());
            setDeveloper_note(bean.getDeveloper_note());
            setDevelopers(bean.getDevelopers());
            setEditor_reason(bean.getEditor_reason());
            setIdentifier(bean.getIdentifier());
            setIs_editor_choice(bean.isIs_editor_choice());
            setPlatform(bean.getPlatform());
            setPrice(bean.getPrice());
            setPromot(bean.getPromot());
            setRelease_notes(bean.getRelease_notes());
            // Lists and nested objects are copied by reference. Afterwards both instances return
            // the same screenshots list, so adding an item through one shows up through the other.
            setScreenshots(bean.getScreenshots());
            setStat(bean.getStat());
            setTags(bean.getTags());
            setTrailer(bean.getTrailer());
            setUpdateTime(bean.getUpdateTime());
            setVersionCode(bean.getVersionCode());
            setVersionName(bean.getVersionName());
            setVideos(bean.getVideos());
            setShareUrl(bean.getShareUrl());
            setOrdered(bean.isOrdered());
            setNeedGMS(bean.isNeedGMS());
            setSectionId(bean.getSectionId());
            setFirstArea(bean.getFirstArea());
            setFirstAreaDes(bean.getFirstAreaDes());
            // Primitive fields such as totalSize are copied by value; a bean holding 0 sets this
            // total size to 0 as well.
            setTotalSize(bean.getTotalSize());
            setCanTestPlay(bean.isCanTestPlay());
            setRecommendDes(bean.getRecommendDes());
            setCanRecommend(bean.isCanRecommend());
            setRedPacketTask(bean.getRedPacketTask());
            setQqdiscussGroup(bean.getQqdiscussGroup());
            setH5TestPlayUrl(bean.getH5TestPlayUrl());
            setRedeemList(bean.getRedeemList());
            setOnlineDate(bean.getOnlineDate());
            setStatePoint(bean.getStatePoint());
            setBuy(bean.isBuy());
            setBadgeList(bean.getBadgeList());
            // The value read through getAmount is the one fastjson bound from apkPrice on bean, so
            // it lands in this amount unchanged.
            setAmount(bean.getAmount());
            setGrouponApkPrice(bean.getGrouponApkPrice());
            setGrouponPrice(bean.getGrouponPrice());
            setBusinessGame(bean.isBusinessGame());
            setBusinessInfo(bean.getBusinessInfo());
            setPromotUnitPriceAndroid(bean.getPromotUnitPriceAndroid());
            setPromotUnitPriceiOS(bean.getPromotUnitPriceiOS());
            setMiniProgram(bean.getMiniProgram());
            setPermission(bean.getPermission());
        }
    }
}
