/*
 * Parcelable holder for one long value that can be stored and updated in place by copying from
 * another Size.
 */
package com.sina.sina973.usercredit;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class Size implements ObjectUpdatable<Size>, Parcelable {
    private long value = 0;
    public Size(){

    }
    public Size(Parcel in) {
        value = in.readLong();
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        public Size createFromParcel(Parcel source) {
            return new Size(source);
        }

        public Size[] newArray(int size) {
            return new Size[size];
        }
    };

    /**
     * Returns the value divided by 1024 twice; for example, 1572864 gives 1.5.
     */
    public double getMSize(){
        return value / 1024D / 1024D;
    }

    public String getStringSize(){
        return String.valueOf(value);
    }

    public long getValue() {
        return value;
    }

    /**
     * Negative input is stored as 0. The Parcel constructor reads the long as written, without
     * this clamp.
     */
    public void setValue(long value) {
        if(value < 0){
            value = 0;
        }
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one long, matching the single readLong in the Parcel constructor.
        dest.writeLong(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void objectUpdate(Size coin) {
        if(coin == null)return;
        setValue(coin.getValue());
    }
}
