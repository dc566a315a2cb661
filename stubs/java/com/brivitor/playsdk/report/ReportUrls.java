/* Stand-in for the Brivitor cloud-play SDK's report addresses (the vendor's statistics service, not rebuilt): it keeps only which environment was chosen; nothing is sent. */
package com.brivitor.playsdk.report;

/** Chooses between the SDK's old and new report environment. */
public class ReportUrls {
    private static boolean newEnvironment;

    public static void switchEnvironment(boolean isNewEnvironment) {
        newEnvironment = isNewEnvironment;
    }
}
