/*
 * A plain holder that is filled through setters and read by DanmuView through the DanmuInfo
 * getters. Its padded and timestamp values are stored, but this class returns only avatar,
 * content, direction, position and bounds.
 */
package com.sina.sina973.danmu;

import android.graphics.Rect;

/**
 * A comment turned into a bubble by DanmuView.setComments. It has no bounds of its own, so the
 * item keeps the place DanmuView gave it.
 */
public class DanmuData implements DanmuInfo {
    private String avatarUrl;
    private String content;
    private int direction;
    private boolean padded;
    private float[] position;
    private long timestamp;
    private Rect bounds;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPadded(boolean padded) {
        this.padded = padded;
    }

    /**
     * The array is stored as given, not copied, so later writes to the caller's array change this
     * bubble's place.
     */
    public void setPosition(float[] position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    @Override
    public float[] getPosition() {
        return position;
    }

    /**
     * No setter assigns bounds, so this returns null.
     */
    @Override
    public Rect getBounds() {
        return bounds;
    }
}
