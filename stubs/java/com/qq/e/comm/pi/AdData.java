/* Stand-in for the GDT ads SDK (com.qq.e), an ad service that no registry serves: every ad request is answered with "no ad". */
package com.qq.e.comm.pi;

/** What an ad shows. */
public interface AdData {
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    /** The video player of a video ad. */
    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
