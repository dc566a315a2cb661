/*
 * Carries the fields that describe one gift card entry through plain getters and setters: ids,
 * names, images, counts, a redeem window and a nested NewGift. objectUpdate refreshes this model
 * from another by calling the setters one by one, so any setter logic runs on the copy too. The
 * nested gift in particular goes through setNewgift, which builds its own NewGift instead of
 * sharing the target's.
 */
package com.sina.sina973.usergift;

import com.sina.sina973.returnmodel.BaseModel;

public class GiftBaseModel extends BaseModel {
   private static final long serialVersionUID = 1L;
   private String absId;
   private String cardId;
   private String absImage;
   private String abstitle;
   private String giftName;
   private String gameName;
   private int origintype;
   private String updateTime;
   private int hot;
   /**
    * Starts at -1 rather than the 0 that every other int field here starts at, so a model never
    * given a label can be told apart from one given label 0.
    */
   private int giftLabel = -1;
   private int totalCount;
   private int remainCount;
   private int attention;
   private int chives;
   private int prohibitTao;
   private int pauseLing;
   private String downloadUrl;
   private NewGift newgift;
   private String redeemBegin;
   private String redeemEnd;
   private String left;

   /**
    * Returns without changing anything when target is null. Each value goes through its matching
    * setter, so the newgift rule of setNewgift applies here as well. Strings and ints are taken as
    * they are, with no check of counts such as remainCount against totalCount.
    */
   public void objectUpdate(GiftBaseModel target) {
      if(target != null) {
         this.setAbsId(target.getAbsId());
         this.setCardId(target.getCardId());
         this.setAbsImage(target.getAbsImage());
         this.setAbstitle(target.getAbstitle());
         this.setGiftName(target.getGiftName());
         this.setGameName(target.getGameName());
         this.setOrigintype(target.getOrigintype());
         this.setUpdateTime(target.getUpdateTime());
         this.setHot(target.getHot());
         this.setGiftLabel(target.getGiftLabel());
         this.setTotalCount(target.getTotalCount());
         this.setRemainCount(target.getRemainCount());
         this.setAttention(target.getAttention());
         this.setChives(target.getChives());
         this.setProhibitTao(target.getProhibitTao());
         this.setPauseLing(target.getPauseLing());
         this.setDownloadUrl(target.getDownloadUrl());
         // Hands the target's NewGift to setNewgift, so this model ends up with its own NewGift
         // instance rather than the target's.
         this.setNewgift(target.getNewgift());
         this.setRedeemBegin(target.getRedeemBegin());
         this.setRedeemEnd(target.getRedeemEnd());
      }

   }

   public String getAbsId() {
      return this.absId;
   }

   public void setAbsId(String absId) {
      this.absId = absId;
   }

   public String getCardId() {
      return this.cardId;
   }

   public void setCardId(String cardId) {
      this.cardId = cardId;
   }

   public String getAbsImage() {
      return this.absImage;
   }

   public void setAbsImage(String absImage) {
      this.absImage = absImage;
   }

   /**
    * objectUpdate still reads this getter to copy the title, so the value keeps moving between
    * models even though the getter is marked deprecated.
    */
   @Deprecated
   public String getAbstitle() {
      return this.abstitle;
   }

   public void setAbstitle(String abstitle) {
      this.abstitle = abstitle;
   }

   public String getGiftName() {
      return this.giftName;
   }

   public void setGiftName(String giftName) {
      this.giftName = giftName;
   }

   public String getGameName() {
      return this.gameName;
   }

   public void setGameName(String gameName) {
      this.gameName = gameName;
   }

   public int getOrigintype() {
      return this.origintype;
   }

   public void setOrigintype(int origintype) {
      this.origintype = origintype;
   }

   public String getUpdateTime() {
      return this.updateTime;
   }

   public void setUpdateTime(String updateTime) {
      this.updateTime = updateTime;
   }

   public int getHot() {
      return this.hot;
   }

   public void setHot(int hot) {
      this.hot = hot;
   }

   public int getGiftLabel() {
      return this.giftLabel;
   }

   public void setGiftLabel(int giftLabel) {
      this.giftLabel = giftLabel;
   }

   public int getTotalCount() {
      return this.totalCount;
   }

   public void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
   }

   public int getRemainCount() {
      return this.remainCount;
   }

   public void setRemainCount(int remainCount) {
      this.remainCount = remainCount;
   }

   public int getAttention() {
      return this.attention;
   }

   public void setAttention(int attention) {
      this.attention = attention;
   }

   public int getChives() {
      return this.chives;
   }

   public void setChives(int chives) {
      this.chives = chives;
   }

   public int getProhibitTao() {
      return this.prohibitTao;
   }

   public void setProhibitTao(int prohibitTao) {
      this.prohibitTao = prohibitTao;
   }

   public int getPauseLing() {
      return this.pauseLing;
   }

   public void setPauseLing(int pauseLing) {
      this.pauseLing = pauseLing;
   }

   public String getDownloadUrl() {
      return this.downloadUrl;
   }

   public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
   }

   public NewGift getNewgift() {
      return this.newgift;
   }

   /**
    * Always replaces the field with a newly created NewGift and fills it from the argument through
    * objectUpdate. getNewgift afterward returns a different instance from the one passed in, and
    * the field is non-null after any call that returns normally, a null argument included.
    */
   public void setNewgift(NewGift newgift) {
      this.newgift = new NewGift();
      this.newgift.objectUpdate(newgift);
   }

   public String getLeft() {
      return this.left;
   }

   public void setLeft(String left) {
      this.left = left;
   }

   public String getRedeemBegin() {
      return this.redeemBegin;
   }

   public void setRedeemBegin(String redeemBegin) {
      this.redeemBegin = redeemBegin;
   }

   public String getRedeemEnd() {
      return this.redeemEnd;
   }

   public void setRedeemEnd(String redeemEnd) {
      this.redeemEnd = redeemEnd;
   }
}
