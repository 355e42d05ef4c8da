/*
 * Backs the outer level of a three-level list. Each group row shows a GroupInfo name, and each
 * child row embeds its own expandable list built from one TreeViewAdapter.TreeNode, so a device
 * and its channels appear inside the group. The data lives in superTreeNodes, a list of the nested
 * SuperTreeNode type. Callers fill it through GetTreeNode or replace it with UpdateTreeNode before
 * attaching the adapter. Child clicks inside the embedded lists go to the listener given at
 * construction.
 */
package com.mm.dss.monitor.expandablelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.entity.GroupInfo;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.widget.CustomExpandableListview;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter {
    private Context parentContext;
    /**
     * Passed to every embedded child list; if it is null, those lists get no child-click handling.
     */
    private ExpandableListView.OnChildClickListener stvClickEvent;
    private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();

    public SuperTreeViewAdapter(Context pcontext, ExpandableListView.OnChildClickListener clickEvent) {
        this.parentContext = pcontext;
        this.stvClickEvent = clickEvent;
    }

    // 对外交互，获取树的信息
    public List<SuperTreeNode> GetTreeNode() {
        return superTreeNodes;
    }

    // 对外交互，更新树的信息
    public void UpdateTreeNode(List<SuperTreeNode> nodes) {
        // Only swaps the reference; the adapter must be set on the view again, or notified, for
        // the change to appear.
        superTreeNodes = nodes;
    }

    public void RemoveAll() {
        superTreeNodes.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return superTreeNodes.get(groupPosition).childs.get(childPosition);
    }

    /**
     * Node type the fragment fills: one GroupInfo with the device nodes listed beneath it.
     * getGroupView reads the group name from parent, so parent must be set.
     */
    public static class SuperTreeNode {
        public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
        public GroupInfo parent;
    }

    /**
     * 子项内嵌一个展示设备与通道的列表
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ViewChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_expand_layout, null);
            holder = new ViewChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewChildHolder) convertView.getTag();
        }
        ExpandableListView childListView = holder.listview;
        // A fresh single-group adapter is built on every bind, so a recycled row never shows the
        // device from its previous position. For example, child 2 of group 0 yields an embedded
        // list whose only group is that device, which expands to its channels.
        TreeViewAdapter treeAdapter = new TreeViewAdapter(parentContext);
        List<TreeViewAdapter.TreeNode> treeNodes = treeAdapter.getTreeNode();
        treeNodes.add((TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition));
        treeAdapter.updateTreeNode(treeNodes);
        childListView.setAdapter(treeAdapter);
        childListView.setOnChildClickListener(stvClickEvent);
        return convertView;
    }

    /**
     * 分组节点，显示分组名称
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentContext).inflate(R.layout.device_area_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupInfo info = (GroupInfo) getGroup(groupPosition);
        holder.area.setText(info.getGroupName());
        // 点击提示分组名称
        holder.allPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(parentContext, info.getGroupName(), Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * holder对child布局的管理
     *
     */
    class ViewChildHolder {
        private CustomExpandableListview listview;

        public ViewChildHolder(View v) {
            this.listview = v.findViewById(R.id.device_third_child_list);
        }
    }

    /**
     * holder对group布局的管理
     *
     */
    class ViewHolder {
        private TextView area, allPlay;

        public ViewHolder(View v) {
            this.area = v.findViewById(R.id.device_area_text);
            this.allPlay = v.findViewById(R.id.all_play);
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return superTreeNodes.get(groupPosition).parent;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return superTreeNodes.get(groupPosition).childs.size();
    }

    @Override
    public int getGroupCount() {
        return superTreeNodes.size();
    }

    /**
     * Ids are plain positions, so they change whenever the list contents shift.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
