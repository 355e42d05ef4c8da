/*
 * Binds a list of SuperTreeNode values to a two-level expandable list. Each group row shows a
 * MonitorEntity's name with an expand arrow. Each child row embeds its own expandable list, driven
 * by a fresh TreeViewMonitorAdapter that holds that one TreeViewMonitorAdapter.TreeNode. Callers
 * fill or replace the data through GetTreeNode, UpdateTreeNode and RemoveAll, none of which notify
 * the list, so they must trigger the redraw themselves. Child clicks from every nested list go to
 * the single listener given at construction, and row views are recycled through holders kept in
 * each view's tag.
 */
package com.pelritec.gshwastemanager.ui.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.mm.dss.monitor.widget.CustomExpandableListview;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewMonitorAdapter extends BaseExpandableListAdapter {
    private Context parentContext;
    /**
     * Attached to every nested channel list in getChildView, so clicks on channels two levels down
     * reach the screen that built this adapter.
     */
    private ExpandableListView.OnChildClickListener stvClickEvent;
    /**
     * Group position i maps to superTreeNodes.get(i), and child j of that group maps to its
     * childs.get(j).
     */
    private List<SuperTreeNode> superTreeNodes;

    public SuperTreeViewMonitorAdapter(Context parentContext, ExpandableListView.OnChildClickListener stvClickEvent) {
        superTreeNodes = new ArrayList<>();
        this.parentContext = parentContext;
        this.stvClickEvent = stvClickEvent;
    }

    /**
     * Returns the field itself, so a caller adding nodes to this list changes what the adapter
     * shows once the list is notified.
     */
    public List<SuperTreeNode> GetTreeNode() {
        return superTreeNodes;
    }

    /**
     * Keeps the caller's list by reference; later edits to that list show through, and RemoveAll
     * will clear it.
     */
    public void UpdateTreeNode(List<SuperTreeNode> nodes) {
        superTreeNodes = nodes;
    }

    public void RemoveAll() {
        superTreeNodes.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return superTreeNodes.get(groupPosition).childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child's position within its group, e.g. the third child of any group gets id
        // 2.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder childHolder;
        // A row is inflated and given a holder only the first time; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_expand_layout, null);
            childHolder = new ViewChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChildHolder) convertView.getTag();
        }
        // Each child row hosts a nested expandable list showing a single tree node
        ExpandableListView channelList = childHolder.listview;
        // A new adapter is built on every bind, so the nested list always shows this position's
        // TreeNode even when the row view was recycled from another position.
        TreeViewMonitorAdapter adapter = new TreeViewMonitorAdapter(parentContext);
        List<TreeViewMonitorAdapter.TreeNode> subNodes = adapter.getTreeNode();
        TreeViewMonitorAdapter.TreeNode subSuperTree = (TreeViewMonitorAdapter.TreeNode) this.getChild(groupPosition, childPosition);
        // The nested adapter gets exactly one group: this child's TreeNode, whose MonitorEntity
        // becomes its header and whose ChannelInfo entries become its rows.
        subNodes.add(subSuperTree);
        adapter.updateTreeNode(subNodes);
        channelList.setAdapter(adapter);
        channelList.setOnChildClickListener(stvClickEvent);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return superTreeNodes.get(groupPosition).childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return superTreeNodes.get(groupPosition).parent;
    }

    @Override
    public int getGroupCount() {
        return superTreeNodes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder groupHolder;
        final MonitorEntity info;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_area_list_item, null);
            groupHolder = new ViewHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }
        // The group object is the node's parent MonitorEntity, used without a null check, so each
        // SuperTreeNode needs parent set before it is shown.
        info = (MonitorEntity) this.getGroup(groupPosition);
        groupHolder.area.setText(info.getName());
        // A new listener is set on each bind so that a recycled row toasts the name of the area it
        // now shows, not the one it showed before.
        groupHolder.allPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(parentContext, info.getName(), Toast.LENGTH_SHORT).show();
            }
        });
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
     * Caches the group row's views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView area;
        private TextView allPlay;
        private ImageView aRrow;

        public ViewHolder(View view) {
            aRrow = view.findViewById(R.id.iv_super_arrow);
            area = view.findViewById(R.id.device_area_text);
            allPlay = view.findViewById(R.id.all_play);
        }
    }

    /**
     * The nested list from device_expand_layout; getChildView assigns it to an ExpandableListView
     * variable and sets its adapter and click listener there.
     */
    class ViewChildHolder {
        private CustomExpandableListview listview;

        public ViewChildHolder(View view) {
            listview = view.findViewById(R.id.device_third_child_list);
        }
    }

    /**
     * One top-level group: a MonitorEntity header, and the TreeNodes rendered as nested lists
     * beneath it. childs starts empty and parent starts null.
     */
    public static class SuperTreeNode {
        public MonitorEntity parent;
        public List<TreeViewMonitorAdapter.TreeNode> childs;

        public SuperTreeNode() {
            childs = new ArrayList<>();
        }
    }
}
