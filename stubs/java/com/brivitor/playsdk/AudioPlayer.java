/* Stand-in for the Brivitor cloud-play SDK's audio output (a device, not rebuilt): the stream's audio packets are accepted and dropped. */
package com.brivitor.playsdk;

/** Plays the audio packets of the cloud stream; this stand-in has no audio device and drops them. */
public class AudioPlayer {

    public void init() {
    }

    public void write(byte[] data, int offset, int length) {
    }

    public void stop() {
    }

    public void release() {
    }
}
