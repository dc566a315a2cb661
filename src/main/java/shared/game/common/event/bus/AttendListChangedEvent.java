package shared.game.common.event.bus;

/**
 * Posted when the list of attended forum types changed; it is fetched again.
 */
public class AttendListChangedEvent {
}
