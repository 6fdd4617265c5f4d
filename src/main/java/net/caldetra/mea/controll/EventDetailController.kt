/*
 * Fetches a convention block's livestream or Jitsi conference details over the network and opens a
 * Jitsi meeting from the returned data. Each fetch method wraps the API call in a PCall, sets its
 * loading type to VIEW, and hands the parsed body to the success handler or the numeric code to
 * the error handler before enqueuing. enterJitsi expects a JitsiResponse, such as the one
 * fetchJitsi delivers, and needs no network call of its own.
 */
package net.caldetra.mea.controll

import android.content.Context

import com.google.android.exoplayer2.util.Util

import java.net.URL

import net.caldetra.mea.R
import net.caldetra.mea.model.refac.event.JitsiResponse
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

object EventDetailController {

    fun fetchLiveStream(conventionId: String, blockId: Long, successHandler: (LiveStreamResponse) -> Unit, errorHandler: (code: Int) -> Unit){
        // The user agent string comes from Controller's currentActivity and the app name resource,
        // so a current activity must be set whenever this runs.
        val call = PCall(NetworkController.api.fetchLivestream(conventionId, blockId, Util.getUserAgent(Controller.getInstance().currentActivity, Controller.getInstance().currentActivity.getString(R.string.app_name))))
        call.loadingType = eLoadingType.VIEW
        call.onSuccess {
            // The first callback argument is ignored; only the parsed response body reaches the
            // caller.
            _, t -> successHandler(t)
        }
        // Only the code is forwarded; the callback's other two arguments are dropped.
        call.onError { code, _, _ ->
            errorHandler(code)
        }
        // Both handlers are attached before the call is enqueued.
        call.enqueue()
    }

    fun fetchJitsi(conventionId: String, blockId: Long, successHandler: (JitsiResponse) -> Unit, errorHandler: (code: Int) -> Unit){
        val call = PCall(NetworkController.api.fetchJitsi(conventionId, blockId))
        call.loadingType = eLoadingType.VIEW
        call.onSuccess {
            _, t -> successHandler(t)
        }
        call.onError { code, _, _ ->
            errorHandler(code)
        }
        call.enqueue()
    }

    fun enterJitsi(context: Context, response: JitsiResponse){
        // URL(response.host) throws MalformedURLException if the host is not a valid URL. The
        // response's jwt is passed as the token, audio and video start unmuted and the welcome
        // page is skipped.
        JitsiMeetActivity.launch(context, JitsiMeetConferenceOptions.Builder()
                .setServerURL(URL(response.host))
                .setRoom(response.room)
                .setAudioMuted(false)
                .setVideoMuted(false)
                .setAudioOnly(false)
                .setWelcomePageEnabled(false)
                .setToken(response.jwt)
                .setFeatureFlag("add-people.enabled", false)
                .setFeatureFlag("calendar.enabled", false)
                .setFeatureFlag("call-integration.enabled", true)
                .setFeatureFlag("close-captions.enabled", false)
                .setFeatureFlag("conference-timer.enabled", true)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("invite.enabled", false)
                .setFeatureFlag("live-streaming.enabled", false)
                .setFeatureFlag("meeting-name.enabled", true)
                .setFeatureFlag("meeting-password.enabled", false)
                .setFeatureFlag("raise-hand.enabled", false)
                .setFeatureFlag("recording.enabled", false)
                .setFeatureFlag("resolution", true)
                .setFeatureFlag("server-url-change.enabled", false)
                .setFeatureFlag("tile-view.enabled", true)
                .setFeatureFlag("toolbox.alwaysVisible", true)
                .setFeatureFlag("video-share.enabled", false)
                .build())
    }
}
