/*
 * Holds one note string through a getter and setter, null until set.
 */
package app.model;

public class NoteHolder {
    private String note;
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
