// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads media: http(s) with the user agent, anything else (file, content) through the ContentResolver. */
public final class DefaultDataSourceFactory {

    private final Context context;
    private final String userAgent;

    /**
     * The bandwidth meter is ignored; ExoPlayer's factory reports transfers to it.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    /** Opens uri; an HTTP error status throws (FileNotFoundException for 404). */
    public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            return connection.getInputStream();
        }
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return stream;
    }
}
