/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * what a playback camera plays: a span by time (seconds) or a list of record files, and where to begin;
 * with files the span runs from the earliest begin to the latest end. */
package com.android.dahua.dhplaycomponent.camera.inner;

import java.util.List;

public class PlayBackInfo {
    private boolean isBack;
    private int needBeginTime;
    private int beginTime;
    private int endTime;
    private boolean playBackByTime;
    private List<DPSRecordFile> recordFileList;

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public int getNeedBeginTime() {
        return needBeginTime;
    }

    public void setNeedBeginTime(int needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public int getBeginTime() {
        if (playBackByTime || recordFileList == null || recordFileList.isEmpty()) return beginTime;
        int begin = Integer.MAX_VALUE;
        for (DPSRecordFile file : recordFileList) begin = Math.min(begin, file.getBeginTime());
        return begin;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        if (playBackByTime || recordFileList == null || recordFileList.isEmpty()) return endTime;
        int end = Integer.MIN_VALUE;
        for (DPSRecordFile file : recordFileList) end = Math.max(end, file.getEndTime());
        return end;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPlayBackByTime(boolean playBackByTime) {
        this.playBackByTime = playBackByTime;
    }

    public void setRecordFileList(List<DPSRecordFile> recordFileList) {
        this.recordFileList = recordFileList;
    }
}
