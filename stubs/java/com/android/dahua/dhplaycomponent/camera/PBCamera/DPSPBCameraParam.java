/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the parameters of a playback camera. */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.PlayBackInfo;

public class DPSPBCameraParam {
    private String cameraID;
    private String dpHandle;
    private PlayBackInfo playBackInfo;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getDpHandle() {
        return dpHandle;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    public PlayBackInfo getPlayBackInfo() {
        return playBackInfo;
    }

    public void setPlayBackInfo(PlayBackInfo playBackInfo) {
        this.playBackInfo = playBackInfo;
    }
}
