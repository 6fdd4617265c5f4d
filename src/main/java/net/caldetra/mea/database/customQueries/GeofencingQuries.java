package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Routes;

/**
 * Lookups of the stored geofencing routes.
 */
public class GeofencingQuries {

    /** The route of that id, or null. */
    public static Routes getRouteForId(Long id) {
        // The lookup reads through the session's identity scope, so repeated calls can return the
        // same instance.
        return DatabaseController.getDaoSession().getRoutesDao().load(id);
    }
}
