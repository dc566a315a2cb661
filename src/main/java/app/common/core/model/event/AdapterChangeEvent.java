package app.common.core.model.event;

/**
 * Posted when the content of the post editor changed; the draft is saved.
 */
public class AdapterChangeEvent {
}
