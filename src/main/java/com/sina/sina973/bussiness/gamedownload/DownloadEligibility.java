/*
 * Decides from a game's applyMode whether downloading is allowed; a null model, or any mode other
 * than the listed two, is refused.
 */
package com.sina.sina973.bussiness.gamedownload;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

/**
 * 下载可用性判断工具
 */
public class DownloadEligibility {
    /**
     * 根据游戏的 applyMode 判断是否允许下载
     */
    public static boolean canDownload(EvreFenGameDetailModel model) {
        if (model == null) {
            return false;
        }
        int applyMode = model.getApplyMode();
        // ordinal() follows the declaration order of DisplayLogic2.DownloadState, so reordering
        // that enum changes which applyMode passes here.
        if (applyMode == DisplayLogic2.DownloadState.awailable.ordinal()
                || applyMode == 4) {
            return true;
        }
        return false;
    }
}
