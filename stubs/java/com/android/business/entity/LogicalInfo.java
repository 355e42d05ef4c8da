// Stand-in for the video platform SDK's LogicalInfo: a tree entry that wraps another entry (a channel).
package com.android.business.entity;

public class LogicalInfo extends DataInfo {
    private final DataInfo dataInfo;

    public LogicalInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public DataInfo getDataInfo() {
        return dataInfo;
    }
}
