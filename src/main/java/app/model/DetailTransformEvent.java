/*
 * Empty class with no members; only its type distinguishes it.
 */
package app.model;

public class DetailTransformEvent {
}
