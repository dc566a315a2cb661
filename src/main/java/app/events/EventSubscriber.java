package app.events;

/**
 * Only objects of this type are accepted by EventBusRegistry.register.
 */
public interface EventSubscriber {
    // Marker interface for objects that can be registered with EventBus
    // 注册需要接收事件的对象
}
