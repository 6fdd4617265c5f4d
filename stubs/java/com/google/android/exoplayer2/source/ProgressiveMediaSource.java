// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** A single progressive media file (e.g. MP4). */
public final class ProgressiveMediaSource {

    private ProgressiveMediaSource() {
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Returns a lambda, not a ProgressiveMediaSource as ExoPlayer does.
         */
        public MediaSource createMediaSource(Uri uri) {
            return () -> dataSourceFactory.open(uri);
        }
    }
}
