package app.model;

/**
 * Posted after a redeem code is exchanged; the redeem list reloads on it.
 */
public class ExchangeSuccessEvent {
}
