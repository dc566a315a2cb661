/*
 * Holds a list of game detail models by reference: the setter stores the caller's list and the
 * getter returns that same list, so edits show through both.
 */
package app.model;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.List;

public class GameDetailListHolder {
    private List<EvreFenGameDetailModel> gameDetails;

    public List<EvreFenGameDetailModel> getGameDetails() {
        return gameDetails;
    }

    public void setGameDetails(List<EvreFenGameDetailModel> gameDetails) {
        this.gameDetails = gameDetails;
    }
}
