/*
 * Stores the given tab flag under key_tab in the save_channel preferences.
 */
package com.sina.sina973.utils;

import android.content.Context;

public class ChannelUtils {
     public static void saveChannelTab(Context context,String tabFlag){
         PreferenceUtils.putString(context,"save_channel","key_tab",tabFlag);
     }
}
