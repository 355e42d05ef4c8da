// Stand-in for the video platform SDK's GroupInfo: one organisation group of the platform ("" parent = root).
package com.android.business.entity;

public class GroupInfo {
    private final String groupId;
    private final String groupName;
    private final String parentId;

    public GroupInfo(String groupId, String groupName, String parentId) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.parentId = parentId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public String toString() {
        return groupId + " " + groupName;
    }
}
