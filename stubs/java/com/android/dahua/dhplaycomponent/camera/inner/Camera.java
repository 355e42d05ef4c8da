/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * a camera a window plays: its parameters, the camera id and the platform session handle. */
package com.android.dahua.dhplaycomponent.camera.inner;

public abstract class Camera {
    public abstract Object getCameraParam();

    public abstract String getCameraID();

    public abstract String getDpHandle();
}
