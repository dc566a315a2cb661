/*
 * Empty class with no members; only its type tells it apart.
 */
package app.model;

public class GroupListEvent {
}
