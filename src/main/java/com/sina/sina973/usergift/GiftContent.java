/*
 * Holds a gift's text content together with lists of links and images. objectUpdate rebuilds both
 * lists entry by entry from another instance, creating a fresh Link or Image for each one, while
 * the plain setters store whatever list they are handed.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftContent extends BaseModel implements ObjectUpdatable<GiftContent> {
   private static final long serialVersionUID = 1L;
   private String content;
   private List<Link> links;
   private List<Image> images;

   @Override
   public void objectUpdate(GiftContent target) {
      if(target != null) {
         this.setContent(target.getContent());
         // Reuses the existing list when there is one, clearing it first, so references to this
         // list held elsewhere see the new contents. A null target list leaves an empty list here,
         // never null.
         if(this.links == null) {
            this.links = new ArrayList();
         } else {
            this.links.clear();
         }

         if(target.getLinks() != null) {
            Iterator linkIterator = target.getLinks().iterator();

            while(linkIterator.hasNext()) {
               Link link = (Link)linkIterator.next();
               Link myLink = new Link();
               myLink.objectUpdate(link);
               this.links.add(myLink);
            }
         }

         if(this.images == null) {
            this.images = new ArrayList();
         } else {
            this.images.clear();
         }

         if(target.getImages() != null) {
            Iterator imageIterator = target.getImages().iterator();

            while(imageIterator.hasNext()) {
               Image image = (Image)imageIterator.next();
               Image myImage = new Image();
               myImage.objectUpdate(image);
               this.images.add(myImage);
            }
         }
      }

   }

   public String getContent() {
      return this.content;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public List<Link> getLinks() {
      return this.links;
   }

   /**
    * Keeps the caller's list itself, unlike objectUpdate, so later edits to that list show up
    * here.
    */
   public void setLinks(List<Link> links) {
      this.links = links;
   }

   public List<Image> getImages() {
      return this.images;
   }

   public void setImages(List<Image> images) {
      this.images = images;
   }
}
