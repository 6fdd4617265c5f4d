package net.caldetra.mea.user

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.refac.profile.Profile

/**
 * Settings of the active user: one SharedPreferences file "user_<id>" per user; the active user's
 * id is kept in "user_preferences".
 */
object UserPreferences {
    private const val CURRENT_USER = "current_user_id"

    private fun file(name: String): SharedPreferences =
            Controller.getInstance().currentActivity.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun prefs() = file("user_$currentUserId")

    /** "" before the first initUserPreferences. */
    val currentUserId: String
        get() = file("user_preferences").getString(CURRENT_USER, "")!!

    fun initUserPreferences(id: String) = file("user_preferences").edit().putString(CURRENT_USER, id).apply()

    /** Drops everything stored for the active user. */
    fun clearUser() = prefs().edit().clear().apply()

    /** "" when there is no session. */
    var sessionIdentifier: String
        get() = prefs().getString("session_identifier", "")!!
        set(value) = prefs().edit().putString("session_identifier", value).apply()

    var profile: Profile?
        get() = prefs().getString("profile", null)?.let { Gson().fromJson(it, Profile::class.java) }
        set(value) = prefs().edit().putString("profile", value?.let { Gson().toJson(it) }).apply()

    var score: Int
        get() = prefs().getInt("score", 0)
        set(value) = prefs().edit().putInt("score", value).apply()

    var rank: Int
        get() = prefs().getInt("rank", 0)
        set(value) = prefs().edit().putInt("rank", value).apply()
}
