/*
 * Declares callbacks for the start and end of a share, plus a success callback that carries a code
 * string.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

public interface ShareCallbackListener  extends BaseUIListener{
    public void onShareSuccessWithId(String code);

    void onShareEnd();

    void onShareStart();
}
