package app.main.core.data.model;

/**
 * Posted when the reservation state of games was checked; the home list rebinds.
 */
public class OrderGameCheckedEvent {
}
