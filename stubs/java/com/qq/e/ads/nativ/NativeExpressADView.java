/* Stand-in for the GDT ads SDK (com.qq.e), an ad service that no registry serves: every ad request is answered with "no ad". */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/** The view of one native ad. None is ever made here, as no ad comes. */
public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract AdData getBoundData();

    public abstract void render();

    public abstract void destroy();

    public abstract void setMediaListener(NativeExpressMediaListener listener);
}
