// Stands in for the Amazon IVS player SDK's renderer behind Player.Factory.create (see Player.java).
package com.amazonaws.ivs.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

final class StandInPlayer implements Player {

    /** Every stream is reported as 1280x720. */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private State state = State.IDLE;

    /**
     * The surface is ignored here, while the IVS SDK player draws decoded video frames onto the
     * surface set through this call.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void load(Uri uri) {
        handler.removeCallbacksAndMessages(null);
        report(State.BUFFERING);
        handler.post(() -> {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
            }
            report(State.READY);
        });
    }

    @Override
    public void play() {
        handler.post(() -> {
            if (state == State.READY) {
                report(State.PLAYING);
            }
        });
    }

    @Override
    public void pause() {
        handler.post(() -> {
            if (state == State.PLAYING) {
                report(State.READY);
            }
        });
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = State.IDLE;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public State getState() {
        return state;
    }

    private void report(State newState) {
        state = newState;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(newState);
        }
    }
}
