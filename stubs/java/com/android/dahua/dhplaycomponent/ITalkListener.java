/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the talk result listener. */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.TalkResultType;

public interface ITalkListener {
    void onTalkResult(int winIndex, TalkResultType type, String cameraId, int code);
}
