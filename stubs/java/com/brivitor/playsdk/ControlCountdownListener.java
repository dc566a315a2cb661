/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk;

/** Told the seconds of play time left; 0 or less when it has run out. */
public interface ControlCountdownListener {
    void onRemainingTime(int time);
}
