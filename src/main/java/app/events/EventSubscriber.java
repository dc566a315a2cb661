/*
 * Implemented by subscribers that EventBusRegistry records and attaches to the bus.
 */
package app.events;

public interface EventSubscriber {
    // 注册需要接收事件的对象
    void registerEventBus();
}
