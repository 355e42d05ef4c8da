/*
 * Shows a read-only two-level list of MonitorEntity values. Each group row shows a parent entity's
 * name and an expand arrow, and each child row shows a child entity's name next to the normal
 * channel icon. It reuses the device and channel row layouts but hides their play and playback
 * controls, so no row here starts playback. Data comes in through getTreeNode, updateTreeNode and
 * removeAll, and row views are recycled through holders stored in view tags.
 */
package com.pelritec.gshwastemanager.ui.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.entity.MonitorEntity;

import java.util.ArrayList;
import java.util.List;

public class TreeViewOffLineMonitorAdapter extends BaseExpandableListAdapter {
    /**
     * Group position i maps to treeNodes.get(i), and child j to that node's childs.get(j).
     */
    List<TreeNode> treeNodes;
    Context parentContext;

    public TreeViewOffLineMonitorAdapter(Context context) {
        treeNodes = new ArrayList<>();
        parentContext = context;
    }

    /**
     * Returns the field itself, so nodes added to it appear once the list is notified.
     */
    public List<TreeNode> getTreeNode() {
        return treeNodes;
    }

    /**
     * Keeps the caller's list by reference; removeAll clears that same list.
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
        final MonitorEntity tag;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.fragment_channel_list_item, null);
            childHolder = new ViewChannelHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChannelHolder) convertView.getTag();
        }
        // Both controls are hidden on every bind rather than only when the row is inflated; since
        // this adapter never shows them, its rows never offer playback.
        childHolder.playOnlie.setVisibility(View.GONE);
        childHolder.channelPlayback.setVisibility(View.GONE);

        // Children here are MonitorEntity values with no channel state or camera type, so every
        // row gets the normal icon and only a name.
        tag = (MonitorEntity) this.getChild(groupPosition, childPosition);
        childHolder.channelThumbnail.setImageResource(R.drawable.common_channel_icon_normal);
        // Used without a null check, so each entry in childs must be non-null.
        childHolder.channelName.setText(tag.getName());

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
        // Ids are plain positions, e.g. the second group has id 1.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder groupHolder;
        final MonitorEntity group;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_name_list_item, null);
            groupHolder = new ViewHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }
        // The device row's play control is hidden on every bind, leaving only the name and arrow.
        groupHolder.playOnlie.setVisibility(View.GONE);
        // Cast and used without a null check, so each TreeNode shown here needs parent set.
        group = (MonitorEntity) this.getGroup(groupPosition);
        groupHolder.deviceName.setText(group.getName());
        // Arrow shows open for an expanded group and closed otherwise.
        if (isExpanded) {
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
     * Caches the group row's arrow, name and play views once per inflated row.
     */
    class ViewHolder {
        private ImageView aRrow;
        private TextView deviceName;
        private TextView playOnlie;

        public ViewHolder(View view) {
            aRrow = view.findViewById(R.id.iv_arrow);
            deviceName = view.findViewById(R.id.device_area_text);
            playOnlie = view.findViewById(R.id.device_play);
        }
    }

    /**
     * Caches the channel row's views; channelPlayback and playOnlie are kept only so getChildView
     * can hide them.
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
     * One group: a parent MonitorEntity and the child entities listed under it. childs starts
     * empty and parent starts null.
     */
    public static class TreeNode {
        public MonitorEntity parent;
        public List<MonitorEntity> childs;

        public TreeNode() {
            childs = new ArrayList<>();
        }
    }
}
