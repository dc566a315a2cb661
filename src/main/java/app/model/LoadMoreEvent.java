/*
 * Declares an empty class with no fields, methods or constructor arguments.
 */
package app.model;

public class LoadMoreEvent {
}
