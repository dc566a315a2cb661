package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

/**
 * 账户累计常规奖励监听器
 */
public interface RewardCountListener extends BaseManagerInterface, BaseUIListener {

    /**
     * 接收到累计奖励数时调用
     *
     * @param guid      用户guid
     * @param tolReward 累计奖励数
     */
    public void OnUserRewardCountInfoReceived(String guid, int tolReward);

}
