/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package app.model;

public class UserCenterEvent {
}
