package app.game.common.event.model;

/**
 * Posted when a reply of a topic has changed; the reply detail page reloads.
 */
public class ReplyChangeEvent {
}
