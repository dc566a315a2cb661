/*
 * Tells whether the logged-in user is a master of a section by matching the current guid against
 * the absId of each non-null entry in the section's master list; a null section, a logged-out user
 * or a missing or empty list give false.
 */
package com.sina.sina973.bussiness.forum.topic;

import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.returnmodel.TopicSectionInfoModel;
import com.sina.sina973.sharesdk.UserManager;

public class SectionMasterChecker {
    public static boolean isSectionMaster(TopicSectionInfoModel sectionInfoModel){
        if(sectionInfoModel==null){
            return false;
        }

        if (!UserManager.getInstance().isLogin()) {
            return false;
        }

        String guid = UserManager.getInstance().getCurrentGuid();
        if(sectionInfoModel!=null){
            if(sectionInfoModel.getMaster()!=null&&sectionInfoModel.getMaster().size()>0){
                for(TopicAnchorModel anchorModel:sectionInfoModel.getMaster()){
                    if(anchorModel!=null){
                        if(guid.equals(anchorModel.getAbsId())){
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}
