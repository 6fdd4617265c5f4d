package net.caldetra.mea.model.refac.push

import com.google.gson.annotations.SerializedName

/**
 * The device's push registration for a member ("standardUser" for the guest).
 */
data class PushRegistration(
        @SerializedName("device_uuid") val deviceUuid: String,
        @SerializedName("member_id") val memberId: String,
        @SerializedName("unregister") val unregister: Boolean,
        @SerializedName("is_update") val isUpdate: Boolean
)
