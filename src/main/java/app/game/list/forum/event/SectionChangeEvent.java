package app.game.list.forum.event;

/**
 * Tells the board picker that the board sections changed; it rebuilds its tabs on it.
 */
public class SectionChangeEvent {
}
