package app.model;

/**
 * Posted when the user's redeem code list has been fetched with entries.
 */
public class RedeemCodeListEvent {
}
