package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

/**
 * 账户阅读统计信息监听器
 */
public interface StatisticsListener extends BaseUIListener{
    /**
     * 阅读统计信息改变时调用
     */
    public void onUserStatisticsChanged(String guid);
}
