/*
 * Selects recommended-app models whose abstitle equals the title given at construction, for use as
 * a db4o query predicate.
 */
package com.sina.sina973.statistics;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.SinaRecommendAppsModel;

class SinaRecommendAppsManager$3 extends Predicate<SinaRecommendAppsModel> {
   final SinaRecommendAppsManager outer;
   final String title;

   SinaRecommendAppsManager$3(SinaRecommendAppsManager manager, String title) {
      super();
      this.outer = manager;
      this.title = title;
   }

   @Override
   public boolean match(SinaRecommendAppsModel model) {
      boolean matched;
      // A null model also counts as a match. The comparison uses String.equals, so it is exact and
      // case-sensitive.
      if(model != null && !model.getAbstitle().equals(this.title)) {
         matched = false;
      } else {
         matched = true;
      }

      return matched;
   }
}
