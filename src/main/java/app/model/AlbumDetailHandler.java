/*
 * handleAlbumDetail accepts an album detail model; its body performs no work.
 */
package app.model;

import com.sina.sina973.returnmodel.AlbumDetailModel;

public class AlbumDetailHandler {
    public void handleAlbumDetail(AlbumDetailModel detail) {
    }
}
