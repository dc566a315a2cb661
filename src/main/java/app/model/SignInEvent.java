/*
 * Declares no fields or methods; instances carry no data beyond type.
 */
package app.model;

public class SignInEvent {
}
