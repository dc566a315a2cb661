/*
 * Provides a db4o predicate that rejects every SinaRecommendAppsModel, so a query run with it
 * returns no objects.
 */
package com.sina.sina973.statistics;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.SinaRecommendAppsModel;

class SinaRecommendAppsManager$4 extends Predicate<SinaRecommendAppsModel> {
   private static final long serialVersionUID = 1L;
   final SinaRecommendAppsManager outer;

   SinaRecommendAppsManager$4(SinaRecommendAppsManager manager) {
      super();
      this.outer = manager;
   }

   @Override
   public boolean match(SinaRecommendAppsModel model) {
      return false;
   }
}
