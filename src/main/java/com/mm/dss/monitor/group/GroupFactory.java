/*
 * Stores the whole group list and finds children by scanning it for a matching parentId, returning
 * a new list each time.
 */
package com.mm.dss.monitor.group;

import com.android.business.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the platform's groups (filled by GroupHelper).
 */
public class GroupFactory {
    private static final GroupFactory INSTANCE = new GroupFactory();
    private final List<GroupInfo> groups = new ArrayList<>();

    public static GroupFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void setGroups(List<GroupInfo> list) {
        groups.clear();
        groups.addAll(list);
    }

    /** The direct subgroups of groupId (null or "" = the root groups); never null. */
    public synchronized List<GroupInfo> getChildGroupInfos(String groupId) {
        // Mapping null to "" lets callers ask for the roots either way; a group whose own parentId
        // is null never matches any request.
        String parent = groupId == null ? "" : groupId;
        List<GroupInfo> result = new ArrayList<>();
        for (GroupInfo group : groups) {
            if (parent.equals(group.getParentId())) {
                result.add(group);
            }
        }
        return result;
    }
}
