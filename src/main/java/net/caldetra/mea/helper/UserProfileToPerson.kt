package net.caldetra.mea.helper

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.refac.profile.Profile

/**
 * Stores the profile's person (id, names, email) as a Person row, replacing an older one.
 */
object UserProfileToPerson {
    fun createPersonFromProfile(profile: Profile) {
        DatabaseController.getDaoSession().personDao.insertOrReplace(
                Person(profile.personId!!.toLong(), profile.firstName, profile.lastName, profile.personEmail))
    }
}
