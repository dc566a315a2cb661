package app.common.event.media.edit;

/**
 * Posted when the media of the editor changed.
 */
public class MediaContentChangedEvent {
}
