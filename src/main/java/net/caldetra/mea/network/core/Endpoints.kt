package net.caldetra.mea.network.core

import net.caldetra.mea.settings.GlobalPreferences

/**
 * Where the CMS lives: read from the "cms_base_url" setting on every access.
 */
object Endpoints {
    val C_BASE_URL: String
        get() = GlobalPreferences.getInstance().cmsBaseUrl
}
