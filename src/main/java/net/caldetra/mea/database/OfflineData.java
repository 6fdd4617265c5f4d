package net.caldetra.mea.database;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.UserGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores data of the configuration that the app needs offline: the user groups.
 */
public class OfflineData {

    /**
     * Stores the groups ({"group_id", "group_name", "convention_id"}) with their parent group
     * taken from groupIsInGroup ({"group_id", "parent_group_id"}). Entries without an id are skipped.
     */
    public void insertGroupFromConfig(JSONArray groups, JSONArray groupIsInGroup) {
        Map<Long, UserGroup> byId = new LinkedHashMap<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group == null || group.isNull("group_id")) {
                continue;
            }
            long id = group.optLong("group_id");
            Long conventionId = group.isNull("convention_id") ? null : group.optLong("convention_id");
            byId.put(id, new UserGroup(id, group.optString("group_name"), conventionId, null));
        }
        for (int i = 0; i < groupIsInGroup.length(); i++) {
            JSONObject link = groupIsInGroup.optJSONObject(i);
            UserGroup child = link == null ? null : byId.get(link.optLong("group_id"));
            if (child != null && !link.isNull("parent_group_id")) {
                child.setParent_group_id(link.optLong("parent_group_id"));
            }
        }
        DatabaseController.getDaoSession().getUserGroupDao().insertOrReplaceInTx(byId.values());
    }
}
