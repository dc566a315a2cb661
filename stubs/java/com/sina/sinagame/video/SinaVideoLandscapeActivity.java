/* Stand-in for the Sina video SDK's full-screen player screen (com.sina.sinagame.video, a video renderer that no registry serves): it shows the layout its subclass names and decodes nothing. */
package com.sina.sinagame.video;

import android.app.Activity;
import android.os.Bundle;

/** The landscape player screen; a subclass gives its layout. */
public abstract class SinaVideoLandscapeActivity extends Activity {

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }
}
