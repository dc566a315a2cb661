/*
 * Abstract base with empty success, failure and cancel hooks per platform type; subclasses
 * override only the ones they need.
 */
package com.sina.sinagame.sharesdk;

import com.sina.sinagame.share.platforms.PlatformType;

public abstract class SimpleActionListener {
    public void onSuccess(PlatformType platformType) {}

    public void onFailure(PlatformType platformType) {}

    public void onCancel(PlatformType platformType) {}
}
