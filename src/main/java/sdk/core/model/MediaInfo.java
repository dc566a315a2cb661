/*
 * Describes a media view by its size and whether it is clickable and visible.
 */
package sdk.core.model;

public interface MediaInfo {
    int getWidth();

    int getHeight();

    boolean isClickable();

    boolean isVisible();
}
