package app.shared.core.data.model;

/**
 * CustomizeUserInfoFragment posts it when the user-info step is done; CustomizeActivity moves on to the tags.
 */
public class CustomizeInfoEvent {
}
