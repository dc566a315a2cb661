/*
 * Keeps a RelativeLayout set through setContainer; bindVideo takes a video model and has an empty
 * body.
 */
package app.model;

import android.widget.RelativeLayout;

import com.sina.sina973.returnmodel.AlbumItemVideoModel;

public class ContainerBinder {
    private RelativeLayout container;

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void bindVideo(AlbumItemVideoModel video) {
    }
}
