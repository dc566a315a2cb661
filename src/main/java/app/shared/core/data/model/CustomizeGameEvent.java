package app.shared.core.data.model;

/**
 * CustomizeGameFragment posts it when the games are chosen; CustomizeActivity saves the profile.
 */
public class CustomizeGameEvent {
}
