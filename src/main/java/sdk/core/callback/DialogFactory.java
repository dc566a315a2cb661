/*
 * Contract for a dialog component. One method shows a dialog chosen by an int type for an ad, with
 * nullable context and data; the other builds a Dialog from DialogData.
 */
package sdk.core.callback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.sdk.ad.api.core.data.DialogData;
import sdk.core.model.AdData2;

/**
 * 弹框工厂
 */
public interface DialogFactory {

    void showDialog(int type, @Nullable Context context, @Nullable AdData2 data, String id,Drawable drawable,int lable);

    Dialog createDialog(@NonNull DialogData data);
}
