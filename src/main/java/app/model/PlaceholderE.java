package app.model;

/**
 * Posted when the detail video player goes back to portrait.
 */
public class PlaceholderE {
}
