package lib.common.core.model.event;

/**
 * Posted on the EventBus when a game has been paid for; lists that show purchase state reload.
 */
public class PaySuccessEvent {
}
