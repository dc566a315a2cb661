package app.game.list.forum.event;

/**
 * Posted when the forum sections changed; the section tabs are rebuilt.
 */
public class SectionChangeEvent {
}
