package app.game.common.event.model;

/**
 * Posted after the user follows or unfollows boards; the followed-board lists reload on it.
 */
public class BoardAttendChangedEvent {
}
