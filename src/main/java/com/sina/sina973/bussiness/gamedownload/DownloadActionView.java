/*
 * Contract for a download control that accepts a View.OnClickListener.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.view.View;

// 可绑定点击操作的下载 UI 控件抽象
public interface DownloadActionView {
    void setOnActionClickListener(View.OnClickListener listener);
}
