/*
 * Keeps two indexes of one device list: snCode to DeviceInfo, and groupId to snCodes. setDevices
 * clears and rebuilds both together, so they always describe the same load, and reads hand out
 * copies.
 */
package com.mm.dss.monitor.group;

import com.android.business.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the platform's devices by id (snCode) and by group (filled by GroupHelper).
 */
public class DeviceFactory {
    private static final DeviceFactory INSTANCE = new DeviceFactory();
    private final Map<String, DeviceInfo> devices = new LinkedHashMap<>();
    private final Map<String, List<String>> groupDevices = new LinkedHashMap<>();

    public static DeviceFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void setDevices(List<DeviceInfo> list) {
        devices.clear();
        groupDevices.clear();
        for (DeviceInfo device : list) {
            devices.put(device.getSnCode(), device);
            // The group's list is created on first sight, so each list keeps load order; a
            // repeated snCode replaces the stored device yet is appended to its group again.
            if (!groupDevices.containsKey(device.getGroupId())) {
                groupDevices.put(device.getGroupId(), new ArrayList<String>());
            }
            groupDevices.get(device.getGroupId()).add(device.getSnCode());
        }
    }

    /** The device ids of a group, null when the group has no devices. */
    public synchronized List<String> get(String groupId) {
        List<String> ids = groupDevices.get(groupId);
        // A copy, so callers can't change the cache through it.
        return ids == null ? null : new ArrayList<>(ids);
    }

    /** The known devices among ids, null for null. */
    public synchronized List<DeviceInfo> getDeviceInfoListById(List<String> ids) {
        if (ids == null) return null;
        List<DeviceInfo> result = new ArrayList<>();
        for (String id : ids) {
            // Ids without a device are skipped, so the result may be shorter than ids while
            // keeping their order.
            if (devices.containsKey(id)) {
                result.add(devices.get(id));
            }
        }
        return result;
    }

    /** All device ids. */
    public synchronized List<String> getAllValues() {
        return new ArrayList<>(devices.keySet());
    }
}
