/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * a live camera of the platform. */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DPSRTCamera extends Camera {
    private final DPSRTCameraParam param;

    public DPSRTCamera(DPSRTCameraParam param) {
        this.param = param;
    }

    @Override
    public DPSRTCameraParam getCameraParam() {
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
