package com.sina.sinagame.share.callback;

/**
 * 传给 SharePlatform.putExtra 的标记类型
 */
public interface ShareEventMarker {
}
