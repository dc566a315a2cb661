package lib.game.core.event.pay;

/**
 * Posted after a payment succeeded; game lists fetch their order and purchase flags again.
 */
public class PaySuccessEvent {
}
