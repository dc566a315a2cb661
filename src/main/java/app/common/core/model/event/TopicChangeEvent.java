package app.common.core.model.event;

/**
 * Posted when a topic has changed; its detail page reloads and the post editor drops the draft.
 */
public class TopicChangeEvent {
}
