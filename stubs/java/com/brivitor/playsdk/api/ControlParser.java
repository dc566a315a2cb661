/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk.api;

import org.json.JSONObject;

/**
 * Reads the pad list the app hands to PlaySDKManager.play: the pad code under "padCode" and the
 * control node under "control", which is kept in controlJson for the error reports.
 */
public class ControlParser {
    public static String controlJson;
    private static final ControlParser instance = new ControlParser();

    public static ControlParser getInstance() {
        return instance;
    }

    public String getPadCode(JSONObject padList) {
        return padList.optString("padCode", null);
    }

    /** Returns the pad list once it holds a control node; without one there is nothing to connect to. */
    public JSONObject parseResponse(JSONObject padList) throws ControlNodeException {
        JSONObject control = padList.optJSONObject("control");
        if (control == null) {
            throw new ControlNodeException("no control node");
        }
        controlJson = control.toString();
        return padList;
    }

    public static class ControlNodeException extends Exception {
        public ControlNodeException(String message) {
            super(message);
        }
    }
}
