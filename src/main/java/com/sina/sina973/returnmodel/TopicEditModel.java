/*
 * Holds a topic id and an image list. Unlike the other models here, it owns its list and copies
 * incoming entries into it rather than storing the caller's list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class TopicEditModel extends BaseModel implements ObjectUpdatable<TopicEditModel> {

    private static final long serialVersionUID = 1;
    private String absId;
    private List<String> image = new ArrayList<>();

    public String getAbsId() {
        return this.absId;
    }

    public List<String> getImage() {
        return this.image;
    }

    public void setAbsId(String absId_) {
        this.absId = absId_;
    }

    /**
     * Clears and then refills the owned list, so later changes to image_ do not reach it. image_
     * must be non-null, because addAll throws on null.
     */
    public void setImage(List<String> image_) {
        this.image.clear();
        this.image.addAll(image_);
    }

    @Override
    public void objectUpdate(TopicEditModel newObj) {
        // The self check matters: with newObj == this, setImage would clear this.image and then
        // add from that same, now empty, list, leaving no images.
        if (newObj != null && newObj != this) {
            setAbsId(newObj.getAbsId());
            setImage(newObj.getImage());
        }
    }
}
