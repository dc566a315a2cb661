/*
 * Holds one account's game statistics, with both counts kept as strings as given plus a timestamp.
 * objectUpdate refreshes a stored copy in place from another instance by copying all four fields.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.Date;

public class GameStatisticsItem extends BaseModel implements ObjectUpdatable<GameStatisticsItem> {
   private static final long serialVersionUID = 1L;
   private String account;
   private String gameDynamicCount;
   private String myGameCount;
   private Date timestamp;

   /**
    * A null target leaves this item unchanged. The timestamp is copied by reference, so both items
    * then share the same Date object, and a change made through one shows in the other.
    */
   @Override
   public void objectUpdate(GameStatisticsItem target) {
      if(target != null) {
         this.setAccount(target.getAccount());
         this.setTimestamp(target.getTimestamp());
         this.setGameDynamicCount(target.getGameDynamicCount());
         this.setMyGameCount(target.getMyGameCount());
      }

   }

   public GameStatisticsItem() {
   }

   public GameStatisticsItem(String account, String gameDynamicCount, String myGameCount, Date timestamp) {
      this.account = account;
      this.gameDynamicCount = gameDynamicCount;
      this.myGameCount = myGameCount;
      this.timestamp = timestamp;
   }

   public String getAccount() {
      return this.account;
   }

   public void setAccount(String account) {
      this.account = account;
   }

   public String getGameDynamicCount() {
      return this.gameDynamicCount;
   }

   public void setGameDynamicCount(String gameDynamicCount) {
      this.gameDynamicCount = gameDynamicCount;
   }

   public String getMyGameCount() {
      return this.myGameCount;
   }

   public void setMyGameCount(String myGameCount) {
      this.myGameCount = myGameCount;
   }

   public Date getTimestamp() {
      return this.timestamp;
   }

   public void setTimestamp(Date timestamp) {
      this.timestamp = timestamp;
   }
}
