// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own interface, not the real library; only the members the app uses.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

/** A media to play; the stand-in player opens it to find out whether it can be played. */
public interface MediaSource {
    /**
     * ExoPlayer's MediaSource has no open method.
     */
    InputStream open() throws IOException;
}
