package app.model;

/**
 * Posted after a topic reply is published; the topic page reloads its comments on it.
 */
public class ReplySuccessEvent {
}
