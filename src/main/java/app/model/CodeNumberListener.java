/*
 * Empty class; it has no fields, methods or listener callbacks.
 */
package app.model;

public class CodeNumberListener {
}
