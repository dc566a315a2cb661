/*
 * Process-wide holder of the latest frame rate, delay and resolution, with running averages of
 * frame rate and delay over every value recorded; the describe methods format them as short
 * labelled strings.
 */
package com.brivitor.playsdk;

import java.util.ArrayList;
import java.util.List;

public class FpsMonitor {

    public static FpsMonitor instance;

    /**
     * Lazily creates the shared instance under a lock on the class; the field is public, so code
     * can also set it directly.
     */
    public static FpsMonitor getInstance() {
        synchronized (FpsMonitor.class) {
            synchronized (FpsMonitor.class) {
                if (instance == null) {
                    instance = new FpsMonitor();
                }
                return instance;
            }
        }
    }

    public int fps;
    public int avgFps;
    private int avgDelay;
    private int delay;
    public List<Integer> fpsHistory = new ArrayList<>();
    public List<Integer> delayHistory = new ArrayList<>();

    private int width;
    private int height;

    public FpsMonitor() {
        new ArrayList<>();
    }

    public void recordFps(int fps) {
        this.fps = fps;
        fpsHistory.add(fps);
        int sum = 0;
        for (int i : fpsHistory) {
            sum += i;
        }
        // Integer average over the whole history, recomputed on each call: 30 then 31 gives 61/2 =
        // 30. Nothing here trims the list, so each call walks every earlier value.
        avgFps = sum / fpsHistory.size();
    }


    public String describeFps() {
        return new StringBuffer().append("FPS:").append(fps).append(":").append(avgFps).toString();
    }

    public void recordDelay(int delay) {
        this.delay = delay;
        delayHistory.add(delay);
        int sum = 0;
        for (int i : delayHistory) {
            sum += i;
        }
        // Same averaging as recordFps; describeDelay then prints a line such as DELAY:40:35.
        avgDelay = sum / delayHistory.size();
    }


    public String describeDelay() {
        return new StringBuffer().append("DELAY:").append(delay).append(":").append(avgDelay).toString();
    }


    public void recordResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String describeResolution() {
        return new StringBuffer().append("w*h:").append(width).append("*").append(height).toString();
    }

}
