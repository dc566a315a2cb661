/*
 * Records playback status as playing and checked flags plus a long duration, all starting at false
 * or 0 and changed only through their setters, which accept any value.
 */
package app.model;

public class PlaybackState {
    private boolean playing;
    private boolean checked;
    private long duration;

    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
