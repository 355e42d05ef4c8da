/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * a playback camera of the platform. */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DPSPBCamera extends Camera {
    private final DPSPBCameraParam param;

    public DPSPBCamera(DPSPBCameraParam param) {
        this.param = param;
    }

    @Override
    public DPSPBCameraParam getCameraParam() {
        return param;
    }

    @Override
    public String getCameraID() {
        return param.getCameraID();
    }

    @Override
    public String getDpHandle() {
        return param.getDpHandle();
    }
}
