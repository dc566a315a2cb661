package app.model;

/**
 * Posted when the user session has loaded; the cookie manager starts its foreground checks on it.
 */
public class UserStateEvent {
}
