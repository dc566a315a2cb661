/*
 * Listens for package broadcasts and forwards each added, removed or replaced package to the
 * download, chart and launch managers. Added and replaced packages take the same path. That path
 * also reports an "install" action and starts LaunchWatcher on the package name; removal does
 * neither.
 */
package com.sina.sina973.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launch.AppLinkManager;
import app.launch.LaunchWatcher;

import com.sina.engine.base.log.Logger;
import com.sina.sina973.bussiness.downloader.DownloadInstallManager;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.utils.ChartManager;

public class AppInstallReceiver extends BroadcastReceiver {

    /**
     * Tag for this receiver's log lines.
     */
    private String tag = "AppInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Logger.info(tag, "有应用被添加");
            DownloadInstallManager.getInstance().onPackageChanged(intent);
            ChartManager.getInstance().onPackageChanged(intent);
            DownloadLaunchManager.getInstance().onAppInstalled(intent);
            // For package broadcasts the data URI has the form package:name, so
            // getSchemeSpecificPart yields the package name.
            AppLinkManager.getInstance().reportAction("install", intent.getData().getSchemeSpecificPart());
            LaunchWatcher.getInstance().watch(intent.getData().getSchemeSpecificPart());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Logger.info(tag, "有应用被删除");
            DownloadInstallManager.getInstance().onPackageChanged(intent);
            ChartManager.getInstance().onPackageChanged(intent);
            DownloadLaunchManager.getInstance().onAppRemoved(intent);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            Logger.info(tag, "有应用被替换");
            DownloadInstallManager.getInstance().onPackageChanged(intent);
            ChartManager.getInstance().onPackageChanged(intent);
            DownloadLaunchManager.getInstance().onAppInstalled(intent);
            AppLinkManager.getInstance().reportAction("install", intent.getData().getSchemeSpecificPart());
            LaunchWatcher.getInstance().watch(intent.getData().getSchemeSpecificPart());
        }
    }
}
