/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the PTZ gesture listener. */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

public interface IPTZListener {
    void onPTZControl(int winIndex, PtzOperation operation, boolean start, boolean precent);

    void onPTZZooming(int winIndex, float scale, PtzOperation operation, PtzZoomState state);
}
