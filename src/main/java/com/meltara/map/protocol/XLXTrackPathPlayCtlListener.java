package com.meltara.map.protocol;

/**
 * Receives position updates while a track is played, and a notice when playback finishes.
 */
public interface XLXTrackPathPlayCtlListener {
    void onPositionUpdate(double latitude, double longitude, double direction, int positionIndex);
    void onPlayFinished();
}
