/*
 * Receives track playback position updates, longitude before latitude, and a finish signal.
 */
package com.meltara.map.protocol;

public interface XLXTrackPathPlayCtlListener {
    void onPositionUpdate(double longitude, double latitude, double direction, int positionIndex);
    void onPlayFinished();
}
