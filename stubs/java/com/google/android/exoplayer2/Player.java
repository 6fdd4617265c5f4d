// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own interface, not the real library; only the members the app uses.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    /** Receives the player's state changes and errors (on the main thread). */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    /** An EventListener to override only the callbacks wanted. */
    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    }
}
