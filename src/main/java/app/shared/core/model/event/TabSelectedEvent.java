package app.shared.core.model.event;

/**
 * Posted by MainTabFragment when the forum or me tab is selected.
 */
public class TabSelectedEvent {
}
