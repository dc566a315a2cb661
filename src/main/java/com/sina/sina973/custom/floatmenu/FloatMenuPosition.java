package com.sina.sina973.custom.floatmenu;

/**
 * Desc:{悬浮按钮位置}
 *
 */
public enum FloatMenuPosition {
    /**
     * Set by FloatMenuSurfaceView.snapToEdge after each drag or tap ends.
     */
    LEFT,   // 处于中间位置，左边缘
    RIGHT,    // 处于中间位置，右边缘
    TOP,      // 处于靠上位置，上边缘
    BOTTOM,   // 处于靠下位置，下边缘
}
