package app.model;

/**
 * Posted when the main screen is reopened from the customize page.
 */
public class RefreshCustomizeEvent {
}
