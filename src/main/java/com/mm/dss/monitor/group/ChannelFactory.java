/*
 * Holds one shared map from channel uuid to ChannelInfo. setChannels replaces the map wholesale,
 * and readers look channels up by device or by channel id; every access is synchronized on the
 * singleton.
 */
package com.mm.dss.monitor.group;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the platform's channels by channel id (filled by GroupHelper).
 */
public class ChannelFactory {
    private static final ChannelFactory INSTANCE = new ChannelFactory();
    /**
     * Insertion-ordered, so lookups list channels in load order; a repeated uuid keeps its first
     * slot but holds the last ChannelInfo.
     */
    private final Map<String, ChannelInfo> channels = new LinkedHashMap<>();

    public static ChannelFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void setChannels(List<ChannelInfo> list) {
        channels.clear();
        for (ChannelInfo channel : list) {
            channels.put(channel.getUuid(), channel);
        }
    }

    /** The channels of a device (by its id/snCode); never null. */
    public synchronized List<ChannelInfo> getChannelInfoListById(String deviceId) {
        // A linear scan over all channels, returning a fresh list the caller may change.
        List<ChannelInfo> result = new ArrayList<>();
        for (ChannelInfo channel : channels.values()) {
            if (channel.getDeviceUuid().equals(deviceId)) {
                result.add(channel);
            }
        }
        return result;
    }

    /**
     * deviceInfo is not read; the result matches the one-argument form.
     */
    public List<ChannelInfo> getChannelInfoListById(String snCode, DeviceInfo deviceInfo) {
        return getChannelInfoListById(snCode);
    }

    /** A channel by its id, null when unknown. */
    public synchronized ChannelInfo getChannelById(String channelId) {
        return channels.get(channelId);
    }
}
