/*
 * Reads and deletes rows of the Languages table for one convention, where the literal string
 * "null" selects rows whose convention_id is null. Every method goes through ofConvention, which
 * parses any other id with Long.valueOf.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.LanguagesDao;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lookups of the stored languages, per convention or global (null convention id).
 */
public class LanguageQueries {

    private static LanguageQueries instance;

    public static LanguageQueries getInstance() {
        if (instance == null) {
            instance = new LanguageQueries();
        }
        return instance;
    }

    /** The stored language of that key; conventionId "null" means the global set. */
    public Languages getLanguageByKey(String lang, String conventionId) {
        // limit(1) makes unique return the first match or null instead of failing when several
        // rows share the language.
        return ofConvention(conventionId).where(LanguagesDao.Properties.Language.eq(lang)).limit(1).unique();
    }

    public void deleteCurrentLanguageSet(String id) {
        // Rows are deleted in SQL, but Languages objects already loaded stay in the session's
        // identity scope.
        ofConvention(id).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteGlobalLanguageSet() {
        deleteCurrentLanguageSet("null");
    }

    private QueryBuilder<Languages> ofConvention(String conventionId) {
        QueryBuilder<Languages> builder = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder();
        // A Java null id is not "null", so it reaches Long.valueOf and throws
        // NumberFormatException, as does any non-numeric id.
        return builder.where("null".equals(conventionId) ? LanguagesDao.Properties.Convention_id.isNull()
                : LanguagesDao.Properties.Convention_id.eq(Long.valueOf(conventionId)));
    }
}
