package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

/**
 * 账户阅读统计信息主动请求监听器
 */
public interface StatisticsReceiveListener extends BaseManagerInterface, BaseUIListener {

    /**
     * 接收到阅读统计信息时调用
     *
     * @param guid          用户guid
     * @param readArticBuff 阅读统计数
     */
    public void OnUserStatisticsReceived(String guid, int readArticBuff);
}
