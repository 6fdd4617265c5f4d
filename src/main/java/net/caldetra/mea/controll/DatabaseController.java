package net.caldetra.mea.controll;

import android.content.Context;
import android.database.Cursor;

import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the app's greenDAO session and the shared import step of the database classes.
 */
public class DatabaseController {

    private static final String TAG = "DatabaseController";
    private static final String DB_NAME = "mea-db";

    private static Context sessionContext;
    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoSession daoSession;

    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /** Builds one entity from one JSON object and adds the entity's id to ids. */
    public interface ObjectInsert<T> {
        T insert(List<Long> ids, JSONObject object) throws JSONException;
    }

    /** Tells whether two entities stand for the same entry, whatever their ids. */
    public interface Comparable<T> {
        boolean equals(T one, T two);
    }

    /**
     * The session on the database of the running app; opened on first use and again when the
     * application context changed.
     */
    public static synchronized DaoSession getDaoSession() {
        // A current activity must be set. Application contexts are compared by identity.
        Context context = Controller.getInstance().getCurrentActivity().getApplicationContext();
        if (daoSession == null || context != sessionContext) {
            // The old helper is closed before a new one opens, so only one connection to the file
            // stays open.
            if (openHelper != null) {
                openHelper.close();
            }
            openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            daoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
            sessionContext = context;
        }
        return daoSession;
    }

    /**
     * Replaces the stored rows of a convention (null: the global rows) by the entities built from
     * jsonArray, whose inserter adds one id per entity: stored rows whose id is not sent any more
     * and stored rows equal to a new entity under another id are deleted, then the new entities
     * are inserted or replaced. A malformed array changes nothing.
     */
    protected <T> void insertJSONArray(JSONArray jsonArray, final AbstractDao<T, Long> dao, ObjectInsert<T> inserter,
                                       Comparable<T> comparable, Long conventionId) {
        final List<Long> ids = new ArrayList<>();
        final List<T> entities = new ArrayList<>();
        try {
            // Any JSONException aborts before anything is deleted or inserted.
            for (int i = 0; i < jsonArray.length(); i++) {
                entities.add(inserter.insert(ids, jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "import into " + dao.getTablename() + " skipped: " + e.getMessage());
            return;
        }

        QueryBuilder<T> stored = dao.queryBuilder();
        // Only DAOs with a "convention_id" property are filtered. For the others, every stored row
        // is compared.
        for (Property property : dao.getProperties()) {
            if (property.name.equals("convention_id")) {
                stored.where(conventionId == null ? property.isNull() : property.eq(conventionId));
            }
        }
        final List<Long> obsolete = new ArrayList<>();
        try (Cursor cursor = stored.buildCursor().query()) {
            while (cursor.moveToNext()) {
                // buildCursor selects the columns in property order, so the key's ordinal is its
                // column index.
                Long storedId = cursor.getLong(dao.getPkProperty().ordinal);
                boolean remove = !ids.contains(storedId);
                // Stored rows whose id was not sent are removed without loading.
                T old = remove ? null : dao.load(storedId);
                for (int i = 0; i < entities.size() && !remove; i++) {
                    // The inserter must add exactly one id per entity and in the same order,
                    // because ids.get(i) belongs to entities.get(i). For example, stored id 5
                    // equal to a new entity with id 7 is deleted.
                    remove = !storedId.equals(ids.get(i)) && comparable.equals(old, entities.get(i));
                }
                if (remove) {
                    obsolete.add(storedId);
                }
            }
        }

        // Deleting and inserting in one transaction means a failure leaves the old rows in place.
        dao.getSession().runInTx(() -> {
            dao.deleteByKeyInTx(obsolete);
            dao.insertOrReplaceInTx(entities);
        });
    }
}
