/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the player status listener; the activities override only some methods. */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

public abstract class IMediaPlayListener {
    public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
    }

    public void onPlayerTimeAndStamp(int winIndex, long timeStamp, long timeZone) {
    }

    public void onPlayTime(int winIndex, long time) {
    }
}
