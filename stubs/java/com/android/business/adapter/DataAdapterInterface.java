// Stand-in for the video platform SDK's DataAdapterInterface: the platform's commands (implemented by DataAdapterImpl).
package com.android.business.adapter;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.GroupInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.entity.VictoryKey;
import com.android.business.exception.BusinessException;

import java.util.List;

public interface DataAdapterInterface {
    void login(String address, int port, String user, String password) throws BusinessException;

    void logout() throws BusinessException;

    /** The session's handle. */
    long getDPSDKEntityHandle() throws BusinessException;

    VictoryKey getCurrentMediaVK(String deviceUuid) throws BusinessException;

    void operatePTZ(ChannelInfo.PtzOperation operation, String channelUuid, int step, boolean start) throws BusinessException;

    /** The channel's recordings overlapping [beginTime, endTime] (seconds), by start time. */
    List<RecordInfo> queryRecord(String chnSncode, RecordInfo.RecordResource resource, RecordInfo.RecordEventType eventType,
                                 long beginTime, long endTime, RecordInfo.StreamType streamType) throws BusinessException;

    /** "0"/"1" per day of the month holding time (seconds), comma separated, "1" = recordings that day. */
    String queryRecordDate(String chnSncode, RecordInfo.RecordResource resource, RecordInfo.RecordEventType eventType,
                           long time) throws BusinessException;

    List<GroupInfo> queryGroups() throws BusinessException;

    List<DeviceInfo> queryDevices(String groupId) throws BusinessException;

    List<ChannelInfo> queryChannels(String deviceId) throws BusinessException;
}
