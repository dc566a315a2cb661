/*
 * Plain Serializable holder that pairs a duration with an identifier; unlike the request models it
 * extends nothing and has a no-argument constructor.
 */
package com.sina.sina973.requestmodel;

import java.io.Serializable;

public class UploadModel implements Serializable {

    /**
     * Both fields are Strings, so duration is not parsed as a number here.
     */
    private String duration;
    private String identifier;

    public UploadModel() {
    }

    public String getDuration() {
        return duration;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
