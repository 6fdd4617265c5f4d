// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; here always of the source (it could not be opened). */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
