// Stand-in for the video platform SDK's RecordInfo: one recording of a channel, times in seconds since the epoch.
package com.android.business.entity;

public class RecordInfo {
    public enum RecordResource { Device, Platform }

    public enum RecordEventType { All }

    public enum StreamType { All_Type }

    private final String ssId;
    private final String fileHandle;
    private final String diskId;
    private final String fileName;
    private final long startTime;
    private final long endTime;

    public RecordInfo(String ssId, String fileHandle, String diskId, String fileName, long startTime, long endTime) {
        this.ssId = ssId;
        this.fileHandle = fileHandle;
        this.diskId = diskId;
        this.fileName = fileName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getSsId() {
        return ssId;
    }

    public String getFileHandle() {
        return fileHandle;
    }

    public String getDiskId() {
        return diskId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
