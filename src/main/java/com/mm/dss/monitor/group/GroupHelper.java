/*
 * Walks the platform tree top-down, with one devices query per group and one channels query per
 * device. Everything is gathered in local lists before being published to the three caches in a
 * fixed order: groups, devices, channels.
 */
package com.mm.dss.monitor.group;

import android.content.Context;

import com.android.business.adapter.DataAdapterInterface;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.GroupInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the platform's group tree (groups, their devices, the devices' channels) into
 * GroupFactory, DeviceFactory and ChannelFactory.
 */
public class GroupHelper {
    private static final GroupHelper INSTANCE = new GroupHelper();
    private Context context;

    public static GroupHelper getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Needs a logged-in adapter; the factories change only when the whole tree was read. */
    public void loadGroupTree(DataAdapterInterface adapter) throws BusinessException {
        // A BusinessException from any query leaves this method before the setters run, so the
        // caches keep their previous contents.
        List<GroupInfo> groups = adapter.queryGroups();
        List<DeviceInfo> devices = new ArrayList<>();
        List<ChannelInfo> channels = new ArrayList<>();
        for (GroupInfo group : groups) {
            for (DeviceInfo device : adapter.queryDevices(group.getGroupId())) {
                devices.add(device);
                channels.addAll(adapter.queryChannels(device.getSnCode()));
            }
        }
        // Each setter is atomic on its own, but a reader between these calls can see new groups
        // with old devices or channels.
        GroupFactory.getInstance().setGroups(groups);
        DeviceFactory.getInstance().setDevices(devices);
        ChannelFactory.getInstance().setChannels(channels);
    }

    /**
     * Empties all three caches in the same order as a load.
     */
    public void clear() {
        GroupFactory.getInstance().setGroups(new ArrayList<GroupInfo>());
        DeviceFactory.getInstance().setDevices(new ArrayList<DeviceInfo>());
        ChannelFactory.getInstance().setChannels(new ArrayList<ChannelInfo>());
    }
}
