/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * one record file of the platform to play back; times in seconds. */
package com.android.dahua.dhplaycomponent.camera.inner;

public class DPSRecordFile {
    private String ssId;
    private String fileHandler;
    private String diskId;
    private String fileName;
    private int recordSource;
    private int beginTime;
    private int endTime;

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public void setFileHandler(String fileHandler) {
        this.fileHandler = fileHandler;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRecordSource(int recordSource) {
        this.recordSource = recordSource;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
