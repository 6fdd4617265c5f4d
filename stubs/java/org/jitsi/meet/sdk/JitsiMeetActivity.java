// Stand-in for the Jitsi Meet SDK's JitsiMeetActivity (org.jitsi.meet.sdk, the video-conference
// host, not served): a plain own class, not the real library; only the members the app uses. It
// is started with the conference options as an extra and hosts no conference.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JitsiMeetActivity extends Activity {

    public static final String ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions";

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        Intent intent = new Intent(context, JitsiMeetActivity.class)
                .setAction(ACTION_JITSI_MEET_CONFERENCE)
                .putExtra(JITSI_MEET_CONFERENCE_OPTIONS, options);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
