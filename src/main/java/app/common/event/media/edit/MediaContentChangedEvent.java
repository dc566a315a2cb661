package app.common.event.media.edit;

/**
 * Posted when the items of a media editor list change (added, removed, moved or edited).
 */
public class MediaContentChangedEvent {
}
