package app.shared.core.model.event;

/**
 * Asks MainTabFragment to hide its foot (tab) bar.
 */
public class HideFootEvent {
}
