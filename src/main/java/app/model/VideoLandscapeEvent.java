package app.model;

/**
 * Posted when the detail video player turns to landscape (orientation value 0) and immersive mode
 * goes on.
 */
public class VideoLandscapeEvent {
}
