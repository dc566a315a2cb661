package app.events.forum.board.attend;

/**
 * Posted when the user attended or left a forum board from the attended list.
 */
public class BoardAttendEvent {
}
