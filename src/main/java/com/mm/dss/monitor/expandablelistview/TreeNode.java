/*
 * Plain data holder for one device and the channels listed under it.
 */
package com.mm.dss.monitor.expandablelistview;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    public DeviceInfo parent;
    public List<ChannelInfo> childs = new ArrayList<>();
}
