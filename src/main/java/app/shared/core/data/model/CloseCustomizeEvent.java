package app.shared.core.data.model;

/**
 * Closes CustomizeActivity.
 */
public class CloseCustomizeEvent {
}
