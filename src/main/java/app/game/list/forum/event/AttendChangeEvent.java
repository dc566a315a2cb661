package app.game.list.forum.event;

/**
 * Posted when the attended forum sections changed; the section tabs are rebuilt.
 */
public class AttendChangeEvent {
}
