// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses. It renders
// nothing: prepare reports buffering, opens the source on a background thread and reports ready
// when it can be opened, else the error (then idle), as the real player reports them.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private volatile boolean released;

    SimpleExoPlayer() {
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // ExoPlayer calls onPlayerStateChanged when this changes; this stub notifies no listener.
        this.playWhenReady = playWhenReady;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        reportState(STATE_BUFFERING);
        new Thread(() -> {
            ExoPlaybackException error = null;
            try (InputStream ignored = mediaSource.open()) {
                // opened: the source is playable
            } catch (IOException e) {
                error = ExoPlaybackException.createForSource(e);
            }
            ExoPlaybackException result = error;
            mainHandler.post(() -> {
                if (released) {
                    return;
                }
                if (result == null) {
                    reportState(STATE_READY);
                    return;
                }
                for (EventListener listener : listeners) {
                    listener.onPlayerError(result);
                }
                reportState(STATE_IDLE);
            });
        }, "SimpleExoPlayer").start();
    }

    public void release() {
        released = true;
        listeners.clear();
    }

    private void reportState(int state) {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
