/* Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), a sign-in and share service that no registry serves: QQ is never installed here, so every request ends with an error saying so. */
package com.tencent.tauth;

/** The answer to a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
