// Stand-in for the com.joshdholtz.sentry.Sentry client (error reporting, not served): a plain own
// class, not the real library; only the members the app uses. There is no reporting service
// here: breadcrumbs and events go to android.util.Log.
package com.joshdholtz.sentry;

import android.util.Log;

public final class Sentry {

    private static final String TAG = "Sentry";

    private Sentry() {
    }

    public static void addBreadcrumb(String category, String message) {
        Log.i(TAG, "breadcrumb [" + category + "] " + message);
    }

    public static void captureEvent(SentryEventBuilder builder) {
        Log.println(builder.level.priority, TAG, "event: " + builder.message);
    }

    public enum SentryEventLevel {
        /**
         * Only ERROR exists in this stub; the library has more levels.
         */
        ERROR(Log.ERROR);

        final int priority;

        SentryEventLevel(int priority) {
            this.priority = priority;
        }
    }

    public static class SentryEventBuilder {
        private String message;
        private SentryEventLevel level = SentryEventLevel.ERROR;

        public SentryEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            this.level = level;
            return this;
        }
    }
}
