// Stands in for the Amazon IVS player SDK (com.amazonaws.ivs.player.Player), a native video renderer that cannot run
// here: it decodes nothing and draws nothing, and reports to its listeners, on the main thread, the states a real
// player reports for a stream that loads and plays (buffering, then the video size and ready; playing; ready again
// when paused).
package com.amazonaws.ivs.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

public interface Player {

    void setSurface(Surface surface);

    void load(Uri uri);

    void play();

    void pause();

    void release();

    void addListener(Listener listener);

    State getState();

    enum State { IDLE, READY, BUFFERING, PLAYING, ENDED }

    abstract class Listener {
        public abstract void onStateChanged(State state);

        public abstract void onVideoSizeChanged(int width, int height);
    }

    final class Factory {
        private Factory() {
        }

        public static Player create(Context context) {
            return new StandInPlayer();
        }
    }
}
