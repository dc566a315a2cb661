package app.shared.core.data.model;

/**
 * CustomizeGameTagFragment posts it when at least four tags are chosen; CustomizeActivity moves on to the games.
 */
public class CustomizeGameTagEvent {
}
