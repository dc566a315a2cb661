/*
 * Holds a list of GiftDeleteItem entries that can be grown with addItem, refreshed entry by entry
 * from another GiftInfo through objectUpdate, and turned into a JSON array string by
 * getFromatString using fastjson.
 */
package com.sina.sina973.usergift;

import com.alibaba.fastjson.JSONArray;
import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftInfo extends BaseModel implements ObjectUpdatable<GiftInfo> {
   private static final long serialVersionUID = 1L;
   private List<GiftDeleteItem> data;

   @Override
   public void objectUpdate(GiftInfo target) {
      if(target != null) {
         // Clears and reuses an existing list, or creates one, so after an update with a non-null
         // target, data is never null even if the target's was.
         if(this.data == null) {
            this.data = new ArrayList();
         } else {
            this.data.clear();
         }

         if(target.getData() != null) {
            Iterator itemIterator = target.getData().iterator();

            while(itemIterator.hasNext()) {
               GiftDeleteItem item = (GiftDeleteItem)itemIterator.next();
               GiftDeleteItem myItem = new GiftDeleteItem();
               myItem.objectUpdate(item);
               this.data.add(myItem);
            }
         }
      }

   }

   public List<GiftDeleteItem> getData() {
      return this.data;
   }

   public void setData(List<GiftDeleteItem> data) {
      this.data = data;
   }

   public void addItem(GiftDeleteItem item) {
      if(this.data == null) {
         this.data = new ArrayList();
      }

      this.data.add(item);
   }

   public String getFromatString() {
      String result = null;
      // A null or empty list gives null instead of "[]", and so does any exception thrown during
      // serialization.
      if(this.data != null && this.data.size() > 0) {
         try {
            result = JSONArray.toJSONString(this.data);
         } catch (Exception e) {
            // serialization failure leaves the result null
         }
      }

      return result;
   }
}
