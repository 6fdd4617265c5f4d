package net.caldetra.mea.network.core

import net.caldetra.mea.model.refac.event.JitsiResponse
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.model.refac.gamification.ScoreAndRankResponse
import net.caldetra.mea.model.refac.profile.PrivacySettings
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.push.PushRegistration

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The CMS calls. Paths with "header-auth" need the session (HeaderInterceptor adds X-SESSION).
 */
interface MeaApi {
    @GET("api/configuration")
    fun fetchGlobalConfiguration(): Call<ResponseBody>

    @GET("api/conventions/{conventionId}/configuration")
    fun fetchConventionConfiguration(@Path("conventionId") conventionId: String): Call<ResponseBody>

    @GET("api/conventions/{conventionId}/blocks/{blockId}/livestream")
    fun fetchLivestream(@Path("conventionId") conventionId: String, @Path("blockId") blockId: Long, @Header("User-Agent") userAgent: String): Call<LiveStreamResponse>

    @GET("api/header-auth/conventions/{conventionId}/blocks/{blockId}/jitsi")
    fun fetchJitsi(@Path("conventionId") conventionId: String, @Path("blockId") blockId: Long): Call<JitsiResponse>

    @GET("api/header-auth/profile")
    fun fetchGlobalProfile(): Call<Profile>

    @GET("api/header-auth/conventions/{conventionId}/profile")
    fun fetchConventionProfile(@Path("conventionId") conventionId: String): Call<Profile>

    @POST("api/header-auth/profile/privacy")
    fun savePrivacy(@Body settings: PrivacySettings): Call<Profile>

    @POST("api/header-auth/push")
    fun sendPushRegistration(@Body registration: PushRegistration): Call<ResponseBody>

    @GET("api/header-auth/conventions/{conventionId}/ranking")
    fun fetchScoreAndRank(@Path("conventionId") conventionId: String): Call<ScoreAndRankResponse>
}
