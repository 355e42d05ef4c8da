/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the zoom state type of IPTZListener.onPTZZooming (the callers name no state). */
package com.android.dahua.dhplaycomponent.common;

public enum PtzZoomState {
}
