/*
 * Keeps one ordered list of menu entries per convention (null for the global menu). importMenu
 * builds entries from the JSON items and compares them pairwise with the stored rows, which are
 * read by position. Only when they differ does it swap all of that convention's rows in one
 * transaction. getMenuEntries reads the titles back through the same position-ordered query.
 */
package net.caldetra.mea.database;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.MenuEntry;
import net.caldetra.mea.model.greenDao.MenuEntryDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu entries of the global app (null convention) or of a convention, from the
 * configuration's "menu": {"items": [{"key": "agenda", "title": "Agenda"}, ...]}.
 */
public class MenuData {

    private static MenuData instance;

    public static MenuData getInstance() {
        if (instance == null) {
            instance = new MenuData();
        }
        return instance;
    }

    /** Stores the menu in place of the stored one; true when it differs from the stored one. */
    public boolean importMenu(JSONObject menu, Long conventionId) {
        // A missing menu or items array returns false and leaves the stored entries alone. An
        // empty array instead gives zero entries, differs from, say, three stored rows, and
        // deletes them all.
        JSONArray items = menu == null ? null : menu.optJSONArray("items");
        if (items == null) {
            return false;
        }
        List<MenuEntry> entries = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                // entries.size() serves as the position, so skipped non-object items leave no
                // gaps: items [obj, 5, obj] get positions 0 and 1. A missing key or title becomes
                // an empty string.
                entries.add(new MenuEntry(null, conventionId, entries.size(), item.optString("key"), item.optString("title")));
            }
        }
        List<MenuEntry> stored = query(conventionId).list();
        // A different count is enough to count as changed, without comparing any fields.
        boolean changed = stored.size() != entries.size();
        for (int i = 0; i < entries.size() && !changed; i++) {
            // The comparison goes by index, so the same entries in a new order also count as
            // changed.
            changed = !entries.get(i).getKey().equals(stored.get(i).getKey())
                    || !entries.get(i).getTitle().equals(stored.get(i).getTitle());
        }
        if (changed) {
            MenuEntryDao dao = DatabaseController.getDaoSession().getMenuEntryDao();
            dao.getSession().runInTx(() -> {
                dao.deleteInTx(stored);
                dao.insertInTx(entries);
            });
        }
        return changed;
    }

    /** The titles of the menu entries, in menu order. */
    public List<String> getMenuEntries(Long conventionId) {
        List<String> titles = new ArrayList<>();
        for (MenuEntry entry : query(conventionId).list()) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    private QueryBuilder<MenuEntry> query(Long conventionId) {
        return DatabaseController.getDaoSession().getMenuEntryDao().queryBuilder()
                .where(conventionId == null ? MenuEntryDao.Properties.Convention_id.isNull()
                        : MenuEntryDao.Properties.Convention_id.eq(conventionId))
                .orderAsc(MenuEntryDao.Properties.Position);
    }
}
