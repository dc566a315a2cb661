/*
 * Receives results from LicenseSdk, which passes onLicenseChecked only true.
 */
package app.evrefen.sdk;

public interface SdkCallback {

    void onLicenseChecked(boolean hasLicense);

    void onError(SdkException exception);
}
