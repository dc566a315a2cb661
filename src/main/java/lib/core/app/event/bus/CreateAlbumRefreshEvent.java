package lib.core.app.event.bus;

/**
 * Posted when the albums the user created changed; the Me page reloads them.
 */
public class CreateAlbumRefreshEvent {
}
