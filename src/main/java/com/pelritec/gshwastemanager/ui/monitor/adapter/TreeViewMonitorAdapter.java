/*
 * Binds a list of TreeNode values to an expandable list where each group is a device MonitorEntity
 * and each child is one of its ChannelInfo channels. A group row shows the device name and a play
 * control; that control looks up all the device's channels through ChannelFactory by device id and
 * opens PlayOnlineActivity2 with them. A child row shows a channel's camera icon, state and name,
 * with buttons that open PlayBackActivity2 or PlayOnlineActivity2 for that single channel. Every
 * launch passes the channels as a Serializable list under "channel_info_list", and online launches
 * also carry the id given to setGroupId. SuperTreeViewMonitorAdapter creates one instance per
 * nested row.
 */
package com.pelritec.gshwastemanager.ui.monitor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DataInfo;
import com.android.business.entity.LogicalInfo;
import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.mm.dss.monitor.activity.PlayBackActivity2;
import com.mm.dss.monitor.activity.PlayOnlineActivity2;
import com.mm.dss.monitor.group.ChannelFactory;
import com.mm.dss.monitor.utils.AnimationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeViewMonitorAdapter extends BaseExpandableListAdapter {
    List<TreeNode> treeNodes;
    Context parentContext;
    /**
     * Sent as the "titleGroupId" extra on online-playback launches; the click listeners read this
     * field when clicked, so a later setGroupId also affects rows already shown.
     */
    private String titleGroupId = "";

    public TreeViewMonitorAdapter(Context context) {
        treeNodes = new ArrayList<TreeNode>();
        parentContext = context;
    }

    public void setGroupId(String groupId) {
        this.titleGroupId = groupId;
    }

    /**
     * Returns the live list, not a copy; SuperTreeViewMonitorAdapter adds its node straight into
     * it.
     */
    public List<TreeNode> getTreeNode() {
        return treeNodes;
    }

    /**
     * Stores the given list by reference; removeAll will then clear the caller's list.
     */
    public void updateTreeNode(List<TreeNode> nodes) {
        treeNodes = nodes;
    }

    public void removeAll() {
        treeNodes.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChannelHolder childHolder;
        final DataInfo tag;
        ChannelInfo channelInfo;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.fragment_channel_list_item, null);
            childHolder = new ViewChannelHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChannelHolder) convertView.getTag();
        }
        // The child is read as a DataInfo and narrowed below, and a LogicalInfo is unwrapped to
        // the ChannelInfo it holds.
        tag = (DataInfo) this.getChild(groupPosition, childPosition);

        // Stays null when the child is null or of neither type; the icon, name and playback
        // listener are then left as the recycled view last had them.
        channelInfo = null;
        if (tag != null) {

            if (tag instanceof ChannelInfo) {
                channelInfo = (ChannelInfo) tag;
            } else if (tag instanceof LogicalInfo) {
                channelInfo = (ChannelInfo) ((LogicalInfo) tag).getDataInfo();
            }
        }
        if (channelInfo != null) {
            // PTZ cameras get their own icon; a channel with no video-input info is shown with the
            // normal icon.
            if (channelInfo.getVideoInputInfo() != null
                    && channelInfo.getVideoInputInfo().getCameraType() == ChannelInfo.CameraType.CameraPtz) {
                childHolder.channelThumbnail.setImageResource(R.drawable.common_channel_icon_ptz);
            } else {
                childHolder.channelThumbnail.setImageResource(R.drawable.common_channel_icon_normal);
            }
            // The thumbnail is selected exactly when the channel state is Online, e.g. an Offline
            // channel gets setSelected(false).
            childHolder.channelThumbnail.setSelected(
                    channelInfo.getState() == ChannelInfo.ChannelState.Online);
            childHolder.channelName.setText(channelInfo.getName());


            // A final copy is needed so the anonymous listener can capture the channel for this
            // bind.
            final ChannelInfo tagTemp = channelInfo;
            childHolder.channelPlayback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The playback screen takes a list even for one channel, so a one-element
                    // ArrayList is sent.
                    List<ChannelInfo> list = new ArrayList<ChannelInfo>();
                    list.add(tagTemp);
                    Intent intent = new Intent(parentContext, PlayBackActivity2.class);
                    intent.putExtra("channel_info_list", (Serializable) list);
                    parentContext.startActivity(intent);
                    AnimationUtil.activityZoomAnimation(parentContext);
                }
            });
            childHolder.channelPlayback.setSelected(true);
            // Online channel names are white; any other state is shown in red.
            if (channelInfo.getState() == ChannelInfo.ChannelState.Online) {
                childHolder.channelName.setTextColor(Color.WHITE);
            } else {
                childHolder.channelName.setTextColor(Color.RED);
            }
        }
        final ChannelInfo onLineInfo = channelInfo;
        // Online play for one channel sends a one-element list plus the group id, matching the
        // extras the group row sends for a whole device.
        childHolder.playOnlie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChannelInfo> list = new ArrayList<ChannelInfo>();
                list.add(onLineInfo);
                Intent intentOnline = new Intent(parentContext, PlayOnlineActivity2.class);
                intentOnline.putExtra("channel_info_list", (Serializable) list);
                intentOnline.putExtra("titleGroupId", titleGroupId);
                parentContext.startActivity(intentOnline);
                AnimationUtil.activityZoomAnimation(parentContext);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return treeNodes.get(groupPosition).childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition).parent;
    }

    @Override
    public int getGroupCount() {
        return treeNodes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder groupHolder;
        final MonitorEntity deviceEntity;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_name_list_item, null);
            groupHolder = new ViewHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }
        // May be null; the name is only set when an entity is present.
        deviceEntity = (MonitorEntity) this.getGroup(groupPosition);
        if (deviceEntity != null) {
            groupHolder.deviceName.setText(deviceEntity.getName());
        }
        // A node without an entity (an area with no channels) has no device id.
        final String devId = deviceEntity == null ? null : deviceEntity.getDevId();
        groupHolder.playOnlie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up at click time, not bind time, so channels registered with
                // ChannelFactory after the row was drawn are still found.
                List<ChannelInfo> channelInfoList = ChannelFactory.getInstance().
                        getChannelInfoListById(devId);

                // Only a non-empty list opens the player; a null or empty result shows a short
                // toast instead.
                if (channelInfoList != null && channelInfoList.size() > 0) {
                    Log.d("DeviceNameAdapter", "channelInfoList------size--" + channelInfoList.size());

                    Intent intent = new Intent(parentContext, PlayOnlineActivity2.class);
                    intent.putExtra("channel_info_list", (Serializable) channelInfoList);
                    intent.putExtra("titleGroupId", titleGroupId);
                    parentContext.startActivity(intent);
                    AnimationUtil.activityZoomAnimation(parentContext);
                } else {
                    Toast.makeText(parentContext, "该单位无数据", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // On expand, the device's channels are looked up again only to show the same toast when
        // there are none; the arrow icon changes either way.
        if (isExpanded) {
            //设置设备下是否有通道
            List<ChannelInfo> channelInfoList = ChannelFactory.getInstance().
                    getChannelInfoListById(devId);
            if (channelInfoList == null || channelInfoList.size() <= 0) {
                Toast.makeText(parentContext, "该单位无数据", Toast.LENGTH_SHORT).show();
            }
            groupHolder.aRrow.setImageResource(R.mipmap.ic_open);
        } else {
            groupHolder.aRrow.setImageResource(R.mipmap.ic_close);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the device row's name, arrow and play views once per inflated row.
     */
    class ViewHolder {
        private TextView deviceName;
        private ImageView aRrow;
        private TextView playOnlie;

        public ViewHolder(View view) {
            aRrow = view.findViewById(R.id.iv_arrow);
            deviceName = view.findViewById(R.id.device_area_text);
            playOnlie = view.findViewById(R.id.device_play);
        }
    }

    /**
     * Caches the channel row's views; playOnlie uses the id device_play, the same id the group
     * row's play control uses.
     */
    class ViewChannelHolder {
        private ImageView channelThumbnail;
        private TextView channelName, channelPlayback, playOnlie;

        public ViewChannelHolder(View view) {
            channelThumbnail = view.findViewById(R.id.channelListChannel);
            channelName = view.findViewById(R.id.channelListChannelName);
            channelPlayback = view.findViewById(R.id.channelListPlayback);
            playOnlie = view.findViewById(R.id.device_play);
        }
    }

    /**
     * One device group: its MonitorEntity header and its channels. childs starts empty and parent
     * starts null.
     */
    public static class TreeNode {
        public MonitorEntity parent;
        public List<ChannelInfo> childs;

        public TreeNode() {
            childs = new ArrayList<ChannelInfo>();
        }
    }
}
