package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.SerializedName

/**
 * The four privacy flags the privacy screen saves at the CMS.
 */
data class PrivacySettings(
        @SerializedName("email_public") val emailPublic: Boolean,
        @SerializedName("chat_active") val chatActive: Boolean,
        @SerializedName("visible") val visible: Boolean,
        @SerializedName("picture_active") val pictureActive: Boolean
)
