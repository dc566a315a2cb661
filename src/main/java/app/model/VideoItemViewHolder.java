/*
 * Pairs an album video model with a RelativeLayout container; each is set and read independently
 * and stays null until its setter runs.
 */
package app.model;

import android.widget.RelativeLayout;

import com.sina.sina973.returnmodel.AlbumItemVideoModel;

public class VideoItemViewHolder {
    private AlbumItemVideoModel video;
    private RelativeLayout container;

    public AlbumItemVideoModel getVideo() { return video; }
    public RelativeLayout getContainer() { return container; }

    public void setVideo(AlbumItemVideoModel video) {
        this.video = video;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }
}
