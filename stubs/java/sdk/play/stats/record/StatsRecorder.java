/* Part of the Brivitor cloud-play SDK's statistics (not served by any registry): written from the app's callers, only the members they use. */
package sdk.play.stats.record;

/** The state of the current cloud-play session that goes with each statistics upload. */
public class StatsRecorder {
    private String packageName;
    private String padCode;
    private String session;
    private int status;
    private int screenState;
    private int videoQuality;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPadCode(String padCode) {
        this.padCode = padCode;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }

    public void recordVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    @Override
    public String toString() {
        // the session is a login credential, so only its presence is written
        return "{package=" + packageName + ", pad=" + padCode + ", session=" + (session == null ? "none" : "set")
                + ", status=" + status + ", screen=" + screenState + ", quality=" + videoQuality + "}";
    }
}
