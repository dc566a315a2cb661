/*
 * Queries the device's app-ops and package state, and stores one settings flag, all through the
 * application context held by RunningEnvironment. The usage-stats permission is checked through
 * AppOpsManager on API 21 and later. Installed non-system packages are listed, leaving out the
 * current app ID from ConfigurationManager. The record-game-time flag is read and written in the
 * "setting" preferences under the key record_game_tiem.
 */
package com.sina.sina973.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public static boolean hasUsageStatsPermission() {
        // Below API 21, and whenever the check throws, the method falls through to false.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                AppOpsManager appOps = (AppOpsManager) RunningEnvironment.getInstance()
                        .getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), RunningEnvironment
                        .getInstance().getApplicationContext().getPackageName());
                // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both
                // return false.
                return (mode == AppOpsManager.MODE_ALLOWED);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return false;
    }

    public static ArrayList<String> getNonSystemPackageNames(){
        ArrayList<String> packageList=new ArrayList<>();
        List<PackageInfo> packages = RunningEnvironment.getInstance().getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            // A package is kept only when FLAG_SYSTEM is clear and its name differs from the
            // current app ID that ConfigurationManager reports.
            if ((packages.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packages.get(i).packageName.equals(ConfigurationManager.getInstance().getCurrentAppID())) {
                packageList.add(packages.get(i).packageName);
            }
        }
        return packageList;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which is caught, so packageInfo
            // stays null and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isLollipopOrAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean  getRecordGameTime(){
        // The getter and the setter share this file and key, spelled record_game_tiem, and an
        // unset value reads as false.
        return PreferenceUtils.getBoolean(RunningEnvironment.getInstance().getApplicationContext(),"setting","record_game_tiem",false);
    }

    public static void setRecordGameTime(boolean status){
        PreferenceUtils.putBoolean(RunningEnvironment.getInstance().getApplicationContext(), "setting", "record_game_tiem", status);
    }
}
