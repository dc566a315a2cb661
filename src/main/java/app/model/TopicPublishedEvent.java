package app.model;

/**
 * Posted after a topic is published; the topic page reloads on it.
 */
public class TopicPublishedEvent {
}
