/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the parameters of a talk with a device: device id, session handle and the audio format. */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

public class DPSTalkParam {
    private String cameraID;
    private String dpHandle;
    private int encodeType;
    private int sampleDepth;
    private int sampleRate;
    private int talkType;
    private int transMode;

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

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }
}
