// Stand-in for the Jitsi Meet SDK's JitsiMeetConferenceOptions (org.jitsi.meet.sdk, not served):
// a plain own class, not the real library; only the members the app uses, plus getters.
package org.jitsi.meet.sdk;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** What a conference is joined with: server, room, token, initial media and feature flags. */
public final class JitsiMeetConferenceOptions implements Serializable {

    private URL serverURL;
    private String room;
    private String token;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean audioOnly;
    private boolean welcomePageEnabled;
    private final HashMap<String, Boolean> featureFlags = new HashMap<>();

    private JitsiMeetConferenceOptions() {
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public String getToken() {
        return token;
    }

    public boolean getAudioMuted() {
        return audioMuted;
    }

    public boolean getVideoMuted() {
        return videoMuted;
    }

    public boolean getAudioOnly() {
        return audioOnly;
    }

    public boolean getWelcomePageEnabled() {
        return welcomePageEnabled;
    }

    public Map<String, Boolean> getFeatureFlags() {
        return featureFlags;
    }

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL serverURL) {
            options.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setToken(String token) {
            options.token = token;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            options.audioMuted = audioMuted;
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            options.videoMuted = videoMuted;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            options.audioOnly = audioOnly;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean welcomePageEnabled) {
            options.welcomePageEnabled = welcomePageEnabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.put(flag, value);
            return this;
        }

        /**
         * In this stub, every call returns the one instance the builder holds, so a setter called
         * after build also changes options already built and passed on; the Jitsi Meet SDK's build
         * copies the builder's values into a new options object each time.
         */
        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }
}
