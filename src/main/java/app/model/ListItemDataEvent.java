/*
 * Empty class; despite its name it holds no data fields.
 */
package app.model;

public class ListItemDataEvent {
}
