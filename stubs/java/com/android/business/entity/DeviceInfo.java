// Stand-in for the video platform SDK's DeviceInfo: one device (its id is its serial, the snCode) in a group.
package com.android.business.entity;

public class DeviceInfo {
    private final String snCode;
    private final String name;
    private final String groupId;

    public DeviceInfo(String snCode, String name, String groupId) {
        this.snCode = snCode;
        this.name = name;
        this.groupId = groupId;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return snCode + " " + name;
    }
}
