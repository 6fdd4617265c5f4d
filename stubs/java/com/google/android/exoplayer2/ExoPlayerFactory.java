// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
