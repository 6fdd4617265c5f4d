package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.SerializedName

/**
 * The user's profile as the CMS sends it (global or for a convention).
 */
data class Profile(
        @SerializedName("person_id") var personId: String? = null,
        @SerializedName("session_id") var sessionId: String? = null,
        @SerializedName("first_name") var firstName: String? = null,
        @SerializedName("last_name") var lastName: String? = null,
        @SerializedName("person_email") var personEmail: String? = null,
        @SerializedName("email_public") var emailPublic: Boolean = false,
        @SerializedName("chat_active") var chatActive: Boolean = true,
        @SerializedName("visible") var visible: Boolean = true,
        @SerializedName("picture_active") var pictureActive: Boolean = false,
        @SerializedName("is_speaker") var isSpeaker: Boolean = false,
        @SerializedName("is_exhibitor") var isExhibitor: Boolean = false
)
