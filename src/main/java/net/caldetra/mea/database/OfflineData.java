package net.caldetra.mea.database;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.UserGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores data of the configuration that the app needs offline: the user groups.
 */
public class OfflineData {

    /**
     * Stores the groups ({"group_id", "group_name", "convention_id"}) with their parent group
     * taken from groupIsInGroup ({"group_id", "parent_group_id"}).
     */
    public void insertGroupFromConfig(JSONArray groups, JSONArray groupIsInGroup) throws JSONException {
        // For a duplicate group_id the last entry wins, kept at the place it was first seen.
        Map<Long, UserGroup> byId = new LinkedHashMap<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            // A missing group_id throws before anything is stored, because the write comes last.
            long id = group.getLong("group_id");
            Long conventionId = group.isNull("convention_id") ? null : group.getLong("convention_id");
            byId.put(id, new UserGroup(id, group.optString("group_name"), conventionId, null));
        }
        for (int i = 0; i < groupIsInGroup.length(); i++) {
            JSONObject link = groupIsInGroup.getJSONObject(i);
            UserGroup child = byId.get(link.getLong("group_id"));
            // Links to groups not in this batch are skipped. A later link for the same child
            // overwrites an earlier one.
            if (child != null) {
                child.setParent_group_id(link.getLong("parent_group_id"));
            }
        }
        // Existing groups with these ids are replaced. Groups not sent stay stored.
        DatabaseController.getDaoSession().getUserGroupDao().insertOrReplaceInTx(byId.values());
    }
}
