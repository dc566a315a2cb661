/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), a sign-in and share service that no registry serves: QQ is never installed here, so every request ends with an error saying so. */
package com.tencent.tauth;

/** Why a QQ request failed. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
