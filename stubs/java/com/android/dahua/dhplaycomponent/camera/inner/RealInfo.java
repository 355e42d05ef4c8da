/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * what a live camera asks for: stream type (1 main, 2 assist, 3 third), media type, track, channel, permission check. */
package com.android.dahua.dhplaycomponent.camera.inner;

public class RealInfo {
    private int streamType;
    private int mediaType;
    private String trackID;
    private int startChannelIndex;
    private String separateNum;
    private boolean checkPermission;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public void setStartChannelIndex(int startChannelIndex) {
        this.startChannelIndex = startChannelIndex;
    }

    public void setSeparateNum(String separateNum) {
        this.separateNum = separateNum;
    }

    public void setCheckPermission(boolean checkPermission) {
        this.checkPermission = checkPermission;
    }
}
