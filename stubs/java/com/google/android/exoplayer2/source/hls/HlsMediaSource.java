// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** An HLS stream, given by its playlist URI; opening it opens the playlist. */
public final class HlsMediaSource {

    private HlsMediaSource() {
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Returns a lambda, not an HlsMediaSource as ExoPlayer does.
         */
        public MediaSource createMediaSource(Uri uri) {
            return () -> dataSourceFactory.open(uri);
        }
    }
}
