package app.model;

/**
 * Posted by MainFragment when the first-run customize flow returns to the home tab.
 */
public class PlaceholderLeft {
}
