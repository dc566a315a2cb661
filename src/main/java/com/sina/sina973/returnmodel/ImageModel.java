/*
 * Holds a large and a small image string, the original pixel size and the original byte size, and
 * moves them through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * five fields in the same order and with the same types, since a Parcel carries no field names.
 */
package com.sina.sina973.returnmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or uploaded picture; Parcelable so the photo picker can hand lists of them between
 * screens.
 */
public class ImageModel extends BaseModel implements Parcelable {
    private static final long serialVersionUID = 1L;

    private String bigImage;
    private int originalHeight;
    private int originalWidth;
    private String smallImage;
    private long originalSize;

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public, static and named
     * so.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            // Builds through the no-arg constructor and fills fields directly, reading bigImage,
            // height, width, smallImage and size in the order writeToParcel wrote them; swapping
            // height and width here would silently transpose the dimensions.
            ImageModel model = new ImageModel();
            model.bigImage = in.readString();
            model.originalHeight = in.readInt();
            model.originalWidth = in.readInt();
            model.smallImage = in.readString();
            model.originalSize = in.readLong();
            return model;
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bigImage);
        dest.writeInt(originalHeight);
        dest.writeInt(originalWidth);
        dest.writeString(smallImage);
        dest.writeLong(originalSize);
    }
}
