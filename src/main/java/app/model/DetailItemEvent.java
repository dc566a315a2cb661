/*
 * Declares an empty class; instances carry no data beyond their type.
 */
package app.model;

public class DetailItemEvent {
}
