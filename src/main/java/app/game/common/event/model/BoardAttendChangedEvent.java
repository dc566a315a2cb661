package app.game.common.event.model;

/**
 * Posted when the user attended or left a forum board from its topic list.
 */
public class BoardAttendChangedEvent {
}
