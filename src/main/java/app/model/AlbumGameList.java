/*
 * Keeps album game models in one list, created empty and replaced wholesale by replaceGames.
 */
package app.model;

import com.sina.sina973.returnmodel.AlbumGameModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumGameList {
    private List<AlbumGameModel> games;

    public AlbumGameList() {
        this.games = new ArrayList<>();
    }

    public void replaceGames(List<AlbumGameModel> data) {
        this.games.clear();
        // Elements are copied in, so later edits to data leave this list unchanged.
        this.games.addAll(data);
    }
}
