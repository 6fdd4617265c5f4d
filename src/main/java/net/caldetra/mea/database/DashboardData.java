package net.caldetra.mea.database;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DashboardRow;
import net.caldetra.mea.model.greenDao.DashboardRowDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard rows of the global app (null convention) or of a convention, from the
 * configuration's "dashboard": {"rows": [{"title": "...", "type": "..."}, ...]}.
 */
public class DashboardData {

    private static DashboardData instance;

    public static DashboardData getInstance() {
        if (instance == null) {
            instance = new DashboardData();
        }
        return instance;
    }

    /** Replaces the stored rows of the convention by the given ones (none when rows is null). */
    public void importDashboard(JSONArray rows, Long conventionId) {
        List<DashboardRow> newRows = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                // The position is the count of rows added so far, so skipped non-object entries
                // leave no gap. For example [obj, 5, obj] gives positions 0 and 1. Missing fields
                // become "".
                newRows.add(new DashboardRow(null, conventionId, newRows.size(), row.optString("title"), row.optString("type")));
            }
        }
        DashboardRowDao dao = DatabaseController.getDaoSession().getDashboardRowDao();
        // The stored rows are read before the transaction. Delete and insert run together, so a
        // failure keeps the old dashboard.
        List<DashboardRow> stored = query(conventionId).list();
        dao.getSession().runInTx(() -> {
            dao.deleteInTx(stored);
            dao.insertInTx(newRows);
        });
    }

    /** The titles of the rows, in dashboard order. */
    public List<String> getRowTitles(Long conventionId) {
        List<String> titles = new ArrayList<>();
        for (DashboardRow row : query(conventionId).list()) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private QueryBuilder<DashboardRow> query(Long conventionId) {
        return DatabaseController.getDaoSession().getDashboardRowDao().queryBuilder()
                .where(conventionId == null ? DashboardRowDao.Properties.Convention_id.isNull()
                        : DashboardRowDao.Properties.Convention_id.eq(conventionId))
                .orderAsc(DashboardRowDao.Properties.Position);
    }
}
