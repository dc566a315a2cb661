/*
 * Holds a section's id, image, title and master list, as carried inside TopicCommentModel.
 * objectUpdate copies all four fields from a non-null newer instance, taking master by reference,
 * so both objects then share one list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class TopicSectionInfoModel extends BaseModel implements ObjectUpdatable<TopicSectionInfoModel> {

    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * Declared as List here, whereas ThemeDetailReturnModel holds the same element type as an
     * ArrayList.
     */
    private List<TopicAnchorModel> master;

    public String getAbsId() {
        return this.absId;
    }

    public String getAbsImage() {
        return this.absImage;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public List<TopicAnchorModel> getMaster() {
        return this.master;
    }

    public void setAbsId(String absId_) {
        this.absId = absId_;
    }

    public void setAbsImage(String absImage_) {
        this.absImage = absImage_;
    }

    public void setAbstitle(String abstitle_) {
        this.abstitle = abstitle_;
    }

    public void setMaster(List<TopicAnchorModel> master_) {
        this.master = master_;
    }

    @Override
    public void objectUpdate(TopicSectionInfoModel newObj) {
        if (newObj != null) {
            setAbsId(newObj.getAbsId());
            setAbsImage(newObj.getAbsImage());
            setAbstitle(newObj.getAbstitle());
            setMaster(newObj.getMaster());
        }
    }
}
