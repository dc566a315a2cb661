/*
 * Identifies one gift card by gift id, card id and origintype. objectUpdate copies those three
 * fields from another item and does nothing when given null.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

public class GiftDeleteItem extends BaseModel implements ObjectUpdatable<GiftDeleteItem> {
   private static final long serialVersionUID = 1L;
   private String giftId;
   private String cardId;
   private int origintype;

   /**
    * GiftInfo calls this to copy each list entry into a new item, so any field added here is
    * carried into those copies.
    */
   @Override
   public void objectUpdate(GiftDeleteItem target) {
      if(target != null) {
         this.setGiftId(target.getGiftId());
         this.setCardId(target.getCardId());
         this.setOrigintype(target.getOrigintype());
      }

   }

   public String getGiftId() {
      return this.giftId;
   }

   public void setGiftId(String giftId) {
      this.giftId = giftId;
   }

   public String getCardId() {
      return this.cardId;
   }

   public void setCardId(String cardId) {
      this.cardId = cardId;
   }

   public int getOrigintype() {
      return this.origintype;
   }

   public void setOrigintype(int origintype) {
      this.origintype = origintype;
   }
}
