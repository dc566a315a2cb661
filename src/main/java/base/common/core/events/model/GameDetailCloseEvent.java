package base.common.core.events.model;

/**
 * Posted when a game detail page closes; lists rebind their rows.
 */
public class GameDetailCloseEvent {
}
