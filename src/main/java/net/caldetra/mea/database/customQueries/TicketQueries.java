package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;

/**
 * Lookup of the stored ticket configuration of a convention.
 */
public class TicketQueries {

    /** The ticket configuration stored for the convention ("" = the global one), or null. */
    public Ticket getTicketConfiguration(String conventionId) {
        // conventionId must not be null, and "" selects the row with a null convention.
        return DatabaseController.getDaoSession().getTicketDao().queryBuilder()
                .where(conventionId.isEmpty() ? TicketDao.Properties.Convention_id.isNull()
                        : TicketDao.Properties.Convention_id.eq(conventionId)).limit(1).unique();
    }
}
