/*
 * Adapts a list of device nodes to a two-level expandable list. Group rows show a DeviceInfo name
 * with a play button; child rows show one channel with its type icon, online state, and playback
 * and live-view buttons. Both buttons start activities and pass the channels as a serializable
 * list under the extra "channel_info_list"; live view also passes the stored titleGroup. Callers
 * fill treeNodes through getTreeNode or updateTreeNode, and call setGroupId before rows are bound
 * so the live-view intents carry the group.
 */
package com.mm.dss.monitor.expandablelistview;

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
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.LogicalInfo;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.activity.PlayBackActivity2;
import com.mm.dss.monitor.activity.PlayOnlineActivity2;
import com.mm.dss.monitor.group.ChannelFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {

    /**
     * Group id forwarded as the "titleGroupId" extra to every live-view activity started from this
     * adapter.
     */
    private String titleGroup = "";

    public TreeViewAdapter(Context pcontext) {
        this.parentContext = pcontext;
    }

    public void setGroupId(String groupId) {
        this.titleGroup = groupId;
    }

    /**
     * Node the adapter reads: parent becomes the group row and childs become the channel rows, so
     * the group and child counts are the sizes of treeNodes and childs.
     */
    public static class TreeNode {
        public List<ChannelInfo> childs = new ArrayList<>();
        public DeviceInfo parent;
    }

    Context parentContext;
    List<TreeNode> treeNodes = new ArrayList<TreeNode>();


    // 对外交互，获取树的信息
    public List<TreeNode> getTreeNode() {
        return treeNodes;
    }

    // 对外交互，更新树的信息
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
        final ViewChannelHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.fragment_channel_list_item, null);
            holder = new ViewChannelHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewChannelHolder) convertView.getTag();
        }
        // Children are read as DataInfo so that a LogicalInfo entry can be unwrapped. Any other
        // DataInfo type leaves channelInfo null and skips the block below.
        DataInfo dataInfo = (DataInfo) getChild(groupPosition, childPosition);

        ChannelInfo channelInfo = null;
        // 如果不存在通道,则检查当前配置是否存在虚拟的通道配置
        if (dataInfo != null) {
            if (dataInfo instanceof ChannelInfo) {
                channelInfo = (ChannelInfo) dataInfo;
            } else if (dataInfo instanceof LogicalInfo) {
                // The wrapped data is cast to ChannelInfo, so a LogicalInfo here must wrap a
                // channel or the cast throws ClassCastException.
                channelInfo = (ChannelInfo) ((LogicalInfo) dataInfo).getDataInfo();
            }
        }

        if (channelInfo != null) {
            // videoinput通道
            if (channelInfo.getVideoInputInfo() != null && (channelInfo.getVideoInputInfo()
                    .getCameraType() == ChannelInfo.CameraType.CameraPtz)) {
                holder.channelThumbnail.setImageResource(R.drawable.common_channel_icon_ptz);
            } else {
                holder.channelThumbnail.setImageResource(R.drawable.common_channel_icon_normal);
            }
            // The thumbnail is selected only while the channel is Online.
            holder.channelThumbnail.setSelected(channelInfo
                    .getState() == ChannelInfo.ChannelState.Online);
            holder.channelName.setText(channelInfo.getName());
            // Copied into a final local because channelInfo is reassigned above, and an anonymous
            // listener can only capture effectively final locals.
            final ChannelInfo finalChannelInfo2 = channelInfo;
            holder.channelPlayback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
                    channelInfoList.add(finalChannelInfo2);
                    Intent intent = new Intent(parentContext, PlayBackActivity2.class);
                    // The cast picks the Serializable overload of putExtra; the list holds just
                    // this one channel.
                    intent.putExtra("channel_info_list", (Serializable) channelInfoList);
                    parentContext.startActivity(intent);
                }
            });
            holder.channelPlayback.setSelected(true);
            // Online channels get white names; every other state gets red.
            if (channelInfo.getState() == ChannelInfo.ChannelState.Online) {
                holder.channelName.setTextColor(Color.WHITE);
            } else {
                holder.channelName.setTextColor(Color.RED);
            }
        }

        final ChannelInfo finalChannelInfo = channelInfo;
        // Set outside the null check, so it is rebound on every bind and replaces the listener a
        // recycled view carried.
        holder.playOnlie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
                channelInfoList.add(finalChannelInfo);
                Intent intent = new Intent(parentContext, PlayOnlineActivity2.class);
                intent.putExtra("channel_info_list", (Serializable) channelInfoList);
                intent.putExtra("titleGroupId",TreeViewAdapter.this.titleGroup);
                parentContext.startActivity(intent);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_name_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The group object must be a non-null DeviceInfo, since its name is read right away.
        final DeviceInfo info = (DeviceInfo) getGroup(groupPosition);
        holder.deviceName.setText(info.getName());

        holder.playOnlie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channels are looked up when the button is pressed, not taken from the node's
                // childs. The list therefore reflects what ChannelFactory returns at that moment
                // for the device's serial code.
                List<ChannelInfo> channelInfoList = ChannelFactory.getInstance()
                        .getChannelInfoListById(info.getSnCode(), info);
                Log.d("DeviceNameAdapter", "channelInfoList------size--" + (channelInfoList == null ? 0 : channelInfoList.size()));

                // Null and empty results both fall through to the toast, so no activity starts
                // without a channel.
                if (channelInfoList != null && channelInfoList.size() > 0) {
                    Intent intent = new Intent(parentContext, PlayOnlineActivity2.class);
                    intent.putExtra("channel_info_list", (Serializable) channelInfoList);
                    intent.putExtra("titleGroupId",TreeViewAdapter.this.titleGroup);
                    parentContext.startActivity(intent);
                } else {
                    Toast.makeText(parentContext, "该单位无数据或无权限查看", Toast.LENGTH_SHORT).show();

                }
            }
        });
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
     * Caches the channel row's views so recycled rows skip repeated findViewById calls.
     */
    class ViewChannelHolder {
        private ImageView channelThumbnail;
        private TextView channelName;
        private TextView channelPlayback;
        private TextView playOnlie;

        public ViewChannelHolder(View v) {
            channelThumbnail = v.findViewById(R.id.channelListChannel);
            channelName = v.findViewById(R.id.channelListChannelName);
            channelPlayback = v.findViewById(R.id.channelListPlayback);
            playOnlie = v.findViewById(R.id.device_play);
        }

    }

    /**
     * Group row holder; the name view uses the device_area_text id, which SuperTreeViewAdapter's
     * group rows also read.
     */
    class ViewHolder {
        private TextView deviceName;
        private TextView playOnlie;

        public ViewHolder(View v) {
            this.deviceName = v.findViewById(R.id.device_area_text);
            this.playOnlie = v.findViewById(R.id.device_play);
        }
    }
}
