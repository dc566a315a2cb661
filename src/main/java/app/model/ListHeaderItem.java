/*
 * Subclass of BaseListItem that adds no fields or behaviour of its own.
 */
package app.model;

public class ListHeaderItem extends BaseListItem {
}
