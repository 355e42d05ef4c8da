/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the player statuses reported to IMediaPlayListener. */
package com.android.dahua.dhplaycomponent.common;

public enum PlayStatusType {
    eStreamStartRequest, eStreamPlayed, ePlayFirstFrame, ePlayEnd, eNetworkaAbort, ePlayFailed, eBadFile,
    eStatusUnknow, eSeekSuccess, eSeekFailed, eSeekCrossBorder
}
