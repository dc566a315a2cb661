/*
 * Persists the license flag as a boolean in a private SharedPreferences file named after the host
 * package; saveLicense writes synchronously with commit and returns whether the write succeeded.
 */
package app.evrefen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class LicenseStore {


    public SharedPreferences prefs;
    public String licenseKey = "license";

    public LicenseStore(Context context) {
        prefs = context.getSharedPreferences("evrefen_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean isLicensed() {
        return prefs.getBoolean(licenseKey, false);
    }

    public boolean saveLicense(boolean hasLicense) {
        return prefs.edit().putBoolean(licenseKey, hasLicense).commit();
    }
}
