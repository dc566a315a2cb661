/*
 * Base for list rows, holding a title, subtitle, visibility and selection flags and a position;
 * DetailListItem, FooterListItem and ListHeaderItem extend it without adding members.
 */
package app.model;

public class BaseListItem {
     
    private String title;
    private String subtitle;
    private boolean visible;
    private boolean selected;
    /**
     * -1 marks a row not yet given a position; the flags default to false and the strings to null.
     */
    private int position = -1;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
