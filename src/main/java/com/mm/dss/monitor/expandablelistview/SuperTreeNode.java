/*
 * Plain holder that pairs a parent object with its list of device tree nodes.
 */
package com.mm.dss.monitor.expandablelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组节点，两层结构。
 *
 */
public class SuperTreeNode {
    public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
    public Object parent;
}
