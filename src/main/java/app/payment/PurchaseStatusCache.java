/*
 * Keeps in-memory purchased flags per user, keyed first by the current guid and then by absId, so
 * a user switch changes which flags are read.
 */
package app.payment;

import android.text.TextUtils;

import com.sina.sina973.sharesdk.UserManager;

import java.util.HashMap;
import java.util.Map;

public class PurchaseStatusCache {
    private static PurchaseStatusCache instance;
    /**
     * Static, so the flags last for the life of the process and every caller shares them.
     */
    private static Map<String, Map<String, Boolean>> flagsByGuid = new HashMap<>();

    private PurchaseStatusCache() {
    }

    public static PurchaseStatusCache getInstance() {
        if (instance == null) {
            synchronized (PurchaseStatusCache.class) {
                if (instance == null) {
                    instance = new PurchaseStatusCache();
                }
            }
        }
        return instance;
    }

    public boolean isPurchased(String absId) {
        String guid = UserManager.getInstance().getCurrentGuid();
        if(TextUtils.isEmpty(guid)) {
            // An empty or missing guid falls back to one shared bucket under the key default.
            guid = "default";
        }
        Map<String, Boolean> flags = flagsByGuid.get(guid);
        if (flags == null) {
            return false;
        }
        // An absId that was never set reads as not purchased.
        if(!flags.containsKey(absId)) {
            return false;
        }
        return flags.get(absId);
    }

    public void setPurchased(String absId, boolean purchased) {
        String guid = UserManager.getInstance().getCurrentGuid();
        if(TextUtils.isEmpty(guid)) {
            guid = "default";
        }
        Map<String, Boolean> flags = flagsByGuid.get(guid);
        // The first write for a guid creates its map, and the put below stores it.
        if (flags == null) {
            flags = new HashMap<>();
        }
        flags.put(absId, purchased);
        flagsByGuid.put(guid, flags);
    }
}
