/*
 * Empty class; it carries no state and defines no behaviour.
 */
package app.model;

public class SingleActionEvent {
}
