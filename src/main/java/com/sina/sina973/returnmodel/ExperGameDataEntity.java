/*
 * Groups a banner image, a count and a list of ExperGameItemEntity items into one object;
 * objectUpdate replaces all three fields from another instance when it is not null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class ExperGameDataEntity extends BaseModel implements ObjectUpdatable<ExperGameDataEntity> {
    private MZAdImage bannerImg;
    /**
     * Count is stored as given and is not derived from dataList, so the two can differ.
     */
    private int count;
    private List<ExperGameItemEntity> dataList;

    public MZAdImage getBannerImg() {
        return this.bannerImg;
    }

    public int getCount() {
        return this.count;
    }

    public List<ExperGameItemEntity> getDataList() {
        return this.dataList;
    }

    public void setBannerImg(MZAdImage bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataList(List<ExperGameItemEntity> list) {
        this.dataList = list;
    }

    /**
     * The list reference is adopted as is, so both objects then point at the same list.
     */
    @Override
    public void objectUpdate(ExperGameDataEntity experGameDataEntity) {
        if (experGameDataEntity != null) {
            setBannerImg(experGameDataEntity.getBannerImg());
            setCount(experGameDataEntity.getCount());
            setDataList(experGameDataEntity.getDataList());
        }
    }
}
