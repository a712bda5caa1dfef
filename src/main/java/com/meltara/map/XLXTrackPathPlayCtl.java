/*
 * Drives timed playback of a list of coordinates for a map marker. setData loads {latitude,
 * longitude} pairs and rewinds to the start. play posts the step runnable on the main looper. Each
 * step reports one point, then posts itself again with a delay of STEP_MS divided by the current
 * speed, until it runs past the last point. nextIndex, playing and speed are the shared state, and
 * pause, seek and reset change them between steps. Step runs on the main thread and the fields are
 * not synchronized.
 */
package com.meltara.map;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a track: one point every STEP_MS / speed on the main thread, each reported to the listener
 * with its direction (bearing from the point before, clockwise from north) and index, then
 * onPlayFinished after the last one.
 */
public class XLXTrackPathPlayCtl {
    static final long STEP_MS = 500;
    /**
     * Speed doubles or halves between these bounds: from 1, accelerate gives 2, 4, 8, then 16 and
     * stays there; slowDown gives 0.5, then 0.25 and stays there.
     */
    static final float MIN_SPEED = 0.25f;
    static final float MAX_SPEED = 16f;

    private final XLXTrackPathPlayCtlListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** {latitude, longitude} */
    private final List<double[]> points = new ArrayList<>();
    /** The next point to report. */
    private int nextIndex = 0;
    private float speed = 1f;
    private boolean playing = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The end comes a step after the last point, so it reaches the listener after the
            // positions that it posts on.
            if (nextIndex < points.size()) {
                report(nextIndex++);
                // speed is read on every step, so a change takes effect from the next delay: 500
                // ms at speed 1, 2000 ms at 0.25, and (long)(500 / 16) = 31 ms at 16.
                handler.postDelayed(this, (long) (STEP_MS / speed));
            } else {
                playing = false;
                listener.onPlayFinished();
            }
        }
    };

    public XLXTrackPathPlayCtl(XLXTrackPathPlayCtlListener listener) {
        this.listener = listener;
    }

    /**
     * The points to play ({latitude, longitude} maps); playback stops and starts over at the first.
     */
    public void setData(ReadableArray track) {
        pause();
        points.clear();
        nextIndex = 0;
        // A null track leaves the list empty, so play and seek then do nothing.
        for (int i = 0; track != null && i < track.size(); i++) {
            ReadableMap point = track.getMap(i);
            points.add(new double[]{point.getDouble("latitude"), point.getDouble("longitude")});
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Plays on from where it stopped; from the first point when it had reached the end.
     */
    public void play() {
        // The playing check keeps a second step chain from being posted, and an empty track never
        // starts.
        if (playing || points.isEmpty()) {
            return;
        }
        // Running to the end leaves nextIndex equal to size, and so does seek to the last point,
        // so both of these restart from point 0.
        if (nextIndex >= points.size()) {
            nextIndex = 0;
        }
        playing = true;
        // The step is posted rather than called, so the first point reaches the listener on a
        // later turn of the main loop.
        handler.post(step);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(step);
    }

    public void replay() {
        // pause must come first: it clears playing, without which play would return at its guard,
        // and it cancels the pending step so only one chain runs.
        pause();
        nextIndex = 0;
        play();
    }

    /**
     * Stops and puts the marker back on the first point.
     */
    public void reset() {
        pause();
        // seek(0) reports point 0 and sets nextIndex to 1, so a later play goes on from the second
        // point.
        seek(0);
    }

    public void accelerate() {
        speed = Math.min(speed * 2, MAX_SPEED);
    }

    public void slowDown() {
        speed = Math.max(speed / 2, MIN_SPEED);
    }

    /**
     * Shows the point at index (kept inside the track); playing goes on from the one after it.
     */
    public void seek(int index) {
        if (points.isEmpty()) {
            return;
        }
        // Clamped into the track: with 5 points, -3 becomes 0 and 9 becomes 4.
        index = Math.max(0, Math.min(index, points.size() - 1));
        report(index);
        nextIndex = index + 1;
    }

    private void report(int index) {
        double[] p = points.get(index);
        double direction = 0;
        // Each point takes the direction from the point before it. Point 0 uses the bearing toward
        // point 1, and a track of one point reports 0.
        if (index > 0) {
            direction = bearing(points.get(index - 1), p);
        } else if (points.size() > 1) {
            direction = bearing(p, points.get(1));
        }
        // x is the longitude and y the latitude
        listener.onPositionUpdate(p[1], p[0], direction, index);
    }

    /** Initial great-circle bearing from a to b, degrees clockwise from north in [0, 360). */
    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        // Example: from {0, 0} to {0, 1}, y = sin(1°) > 0 and x = 0, so atan2 gives 90 (east).
        // Toward {0, -1} it gives -90, which + 360 and % 360 turn into 270.
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
