/*
 * Provides static helpers that read device facts: Build fields for OS version, model and brand,
 * display metrics, the Android ID, the IMEI when READ_PHONE_STATE is granted, and free and total
 * memory parsed from /proc/meminfo. The memory, stream and Android ID readers catch their
 * exceptions and return null, the text read so far, or "0" instead of throwing. All results are
 * plain strings.
 */
package device.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfo {
    public static String getOsVersion(){
        return  android.os.Build.VERSION.RELEASE;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        String str = null;
        if (metrics != null) {
            // Height comes first: a portrait screen 1080 wide and 1920 tall gives "1920x1080".
            str = String.valueOf(metrics.heightPixels) + "x" + String.valueOf(metrics.widthPixels);
        }
        return str;
    }

    private static String readMemInfo(Context context,String name) {
        String ret = null;
        File meminfo_file = new File("/proc/meminfo");
        BufferedReader memInfoReader = null;
        try {
            memInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(meminfo_file)));
            String line = null;
            // Stops at the first line containing name; if none does, line ends as null, the
            // substring call throws, the catch logs it and null is returned.
            while ((line = memInfoReader.readLine()) !=null){
                if (line.contains(name)){
                    break;
                }
            }

            // For "MemTotal:  3809044 kB" the text between ':' and 'k' is 3809044, and integer
            // division by 1024 gives 3719, so the result is "3719 MB".
            ret = String.valueOf(Long.parseLong(line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim()) / 1024) + " MB";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (memInfoReader != null) {
                try {
                    memInfoReader.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Joins lines with no separator, so "a\nb" gives "ab"; on a read error the text read so far is
     * returned, and the stream is closed through the reader in every case.
     */
    public static String readStream(InputStream stream) {
        if (stream == null) {
            return null;
        }

        String ret;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            ret = builder.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
            ret = builder.toString();
        } finally {
            try {
                reader.close();
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        return ret;
    }

    public static String getModel(){
        return  android.os.Build.MODEL;
    }

    public static String getAndroidId(Context context){

        // "0" is returned only if the lookup throws; a null from the settings lookup is passed
        // through as null.
        String androidId = "0";
        try{
            androidId =  Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch(Exception e){
            e.printStackTrace();
        }
        return androidId;
    }

    public static String getBrand(){
        return android.os.Build.BRAND;
    }

    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (telephonyManager != null) {
            // Without READ_PHONE_STATE the method returns null before reading the device id; a
            // missing telephony service also gives null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }
    /**
     * Both memory getters pass a /proc/meminfo label, and the values come back in whole megabytes,
     * rounded down.
     */
    public static String getMemFree(Context context) {
        return  readMemInfo(context,"MemFree");
    }

    public static String getMemTotal(Context context){
        return  readMemInfo(context,"MemTotal");
    }
}
