package app.core.base.model.event;

/**
 * Posted when the purchase state of the home list games was synced.
 */
public class OrderStatusUpdatedEvent {
}
