/*
 * handleAlbumItem accepts an album item model; its body performs no work.
 */
package app.model;

import com.sina.sina973.returnmodel.AlbumItemModel;

public class AlbumItemHandler {
    public void handleAlbumItem(AlbumItemModel item) {
    }
}
