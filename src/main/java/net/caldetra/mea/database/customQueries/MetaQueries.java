package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;

/**
 * Lookups of the stored person meta data configuration.
 */
public class MetaQueries {

    private static MetaQueries instance;

    public static MetaQueries getInstance() {
        if (instance == null) {
            instance = new MetaQueries();
        }
        return instance;
    }

    /** The person list configuration stored for the convention, or null. */
    public PersonListConfiguration getPersonListConfiguration(String conventionId) {
        // The id is bound as a string against an integer column, where SQLite's integer affinity
        // converts it. limit(1) returns the first of several rows.
        return DatabaseController.getDaoSession().getPersonListConfigurationDao().queryBuilder()
                .where(PersonListConfigurationDao.Properties.Convention_id.eq(conventionId)).limit(1).unique();
    }
}
