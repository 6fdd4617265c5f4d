package net.caldetra.mea.user

import net.caldetra.mea.model.refac.profile.Profile

/** Success handler of the convention profile fetch: stores the profile for the current user. */
object UpdateProfileConvention : (Profile) -> Unit {
    override fun invoke(profile: Profile) = UserManager.updateProfileData(profile)
}
