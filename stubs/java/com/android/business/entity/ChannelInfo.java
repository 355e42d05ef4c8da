// Stand-in for the video platform SDK's ChannelInfo: one camera channel of a device. Serializable: it travels in Intents.
package com.android.business.entity;

import java.io.Serializable;

public class ChannelInfo extends DataInfo {
    public enum ChannelState { Online, Offline }

    public enum CameraType { CameraNormal, CameraPtz }

    public enum PtzOperation { up, down, left, right, leftUp, leftDown, rightUp, rightDown, zoomAdd, zoomReduce, focusAdd, focusReduce, stop }

    /** How many streams the channel offers: main; main and assist; main, assist and third. */
    public enum ChannelStreamType {
        Main(1), MainAssist(2), MainAssistThird(3);

        private final int value;

        ChannelStreamType(int value) {
            this.value = value;
        }

        /** The stream count, -1 for none. */
        public static int getValue(ChannelStreamType type) {
            return type == null ? -1 : type.value;
        }
    }

    public static class VideoInputInfo implements Serializable {
        private final CameraType cameraType;

        public VideoInputInfo(CameraType cameraType) {
            this.cameraType = cameraType;
        }

        public CameraType getCameraType() {
            return cameraType;
        }
    }

    private final String uuid;
    private final String chnSncode;
    private final String deviceUuid;
    private final String name;
    private final ChannelState state;
    private final ChannelStreamType streamType;
    private final VideoInputInfo videoInputInfo;

    /** streams: 1..3, anything else gives no stream type. */
    public ChannelInfo(String uuid, String chnSncode, String deviceUuid, String name, boolean online, boolean ptz, int streams) {
        this.uuid = uuid;
        this.chnSncode = chnSncode;
        this.deviceUuid = deviceUuid;
        this.name = name;
        this.state = online ? ChannelState.Online : ChannelState.Offline;
        this.streamType = streams >= 1 && streams <= 3 ? ChannelStreamType.values()[streams - 1] : null;
        this.videoInputInfo = new VideoInputInfo(ptz ? CameraType.CameraPtz : CameraType.CameraNormal);
    }

    public String getUuid() {
        return uuid;
    }

    public String getChnSncode() {
        return chnSncode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getName() {
        return name;
    }

    public ChannelState getState() {
        return state;
    }

    public ChannelStreamType getStreamType() {
        return streamType;
    }

    public VideoInputInfo getVideoInputInfo() {
        return videoInputInfo;
    }

    @Override
    public String toString() {
        return uuid + " " + name;
    }
}
