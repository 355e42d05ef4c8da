/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the cloud live camera type; the platform stand-in has none, the type is there for the callers' type checks. */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

public abstract class CloudRTCamera extends CloudBaseRTCamera {
}
