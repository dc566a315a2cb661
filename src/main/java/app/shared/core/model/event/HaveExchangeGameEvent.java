package app.shared.core.model.event;

/**
 * Received by MainTabFragment after a game was exchanged.
 */
public class HaveExchangeGameEvent {
}
