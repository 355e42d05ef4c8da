/*
 * Shows the monitoring tree under the group id given in the fragment arguments. A worker thread
 * asks GroupFactory for the child groups; when there are none, it loads the group's devices
 * itself. It then posts the result to MyHandler, which builds either a device-and-channel tree for
 * TreeViewAdapter or a group-device-channel tree for SuperTreeViewAdapter, and attaches that
 * adapter to the single ExpandableListView. initView must run before initData, because both
 * adapters are created there and the handler uses them.
 */
package com.mm.dss.monitor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.GroupInfo;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.base.BaseFragment;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.mm.dss.monitor.expandablelistview.SuperTreeViewAdapter;
import com.mm.dss.monitor.expandablelistview.TreeViewAdapter;
import com.mm.dss.monitor.group.ChannelFactory;
import com.mm.dss.monitor.group.DeviceFactory;
import com.mm.dss.monitor.group.GroupFactory;
import com.mm.dss.monitor.group.GroupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有设备的监控点列表
 *
 */

public class AllFragment extends BaseFragment {
    private String TAG = "AllFragment";
    private ExpandableListView lDeviceAreaList;
    private TreeViewAdapter adapter;
    /**
     * Created with the fragment, so handleMessage runs on the Looper of the thread that
     * constructed it, not on the worker thread that sends.
     */
    private MyHandler handler = new MyHandler();
    private String titleGroupId = "";

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 carries a device list (the group has no sub-groups), and 1 carries
            // the child group list.
            switch (msg.what) {
                case 0:
                    noChildGroup(msg);
                    break;
                case 1:
                    hasChildGroup(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The helper gets the application context before loading starts; initData runs here
        // because onCreateView has already made the adapters and the list.
        GroupHelper.getInstance().setContext(this.getActivity().getApplicationContext());
        initData();
    }

    private void initView(View view) {
        // Requires arguments holding "titleGroupId"; if getArguments returned null, this line
        // would throw.
        titleGroupId = getArguments().getString("titleGroupId");
        lDeviceAreaList = view.findViewById(R.id.device_area_list);

        adapter = new TreeViewAdapter(getActivity());
        adapter.setGroupId(titleGroupId);
        // Built with a null click listener, so child clicks in the embedded lists are not handled.
        superAdapter = new SuperTreeViewAdapter(getActivity(), null);
    }

    private void initData() {
        // 使用独线程获取ChildGroupInfo,根据此info获取DeviceInfo
        // 分两种情况:无子节点,有子节点
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取根节点的group/nvr信息
                List<GroupInfo> groupInfos = GroupFactory.getInstance()
                        .getChildGroupInfos(titleGroupId);
                LogUtils.LogI(AllFragment.class, "list-----groupInfos" + String.valueOf(groupInfos));
                LogUtils.LogI(AllFragment.class, "list-----titleGroupId---" + titleGroupId);

                // 获取不到子节点group时，直接获取其下的设备
                if (groupInfos != null && (groupInfos.size() == 0)) {
                    // 通过此group获取DeviceId，通过DeviceId获取DeviceInfo
                    List<String> deviceIdList = DeviceFactory.getInstance().get(titleGroupId);
                    LogUtils.LogI(AllFragment.class, "childInfos.size()==0-----deviceIdList-----" + deviceIdList);

                    List<DeviceInfo> deviceInfo = DeviceFactory.getInstance().getDeviceInfoListById(deviceIdList);
                    LogUtils.LogI(AllFragment.class, "childInfos.size()==0-----deviceInfo-----" + String.valueOf(deviceInfo));

                    Message message = new Message();
                    message.what = 0;
                    message.obj = deviceInfo;
                    // The data is sent as a message so that the list is filled on the handler's
                    // thread.
                    handler.sendMessage(message);
                } else {
                    // 存在多级group，或者仅一级group的结构
                    Message message = new Message();
                    message.what = 1;
                    message.obj = groupInfos;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 无子分组：一层DeviceInfo和二层ChannelInfo
     *
     * @param msg
     */
    public void noChildGroup(Message msg) {
        List<DeviceInfo> deviceInfos = (List<DeviceInfo>) msg.obj;
        if (deviceInfos != null) {
            // Nodes are appended to the adapter's current list, which is the same list then passed
            // back to updateTreeNode.
            List<TreeViewAdapter.TreeNode> treeNodes = adapter.getTreeNode();
            for (int i = 0; i < deviceInfos.size(); i++) {
                TreeViewAdapter.TreeNode group = new TreeViewAdapter.TreeNode();
                group.parent = deviceInfos.get(i);
                // Channel lookups run on the handler's thread, one per device; the device's serial
                // code and the DeviceInfo itself select the channels.
                List<ChannelInfo> channelInfoList = ChannelFactory.getInstance().getChannelInfoListById(
                        deviceInfos.get(i).getSnCode(), deviceInfos.get(i));
                treeNodes.add(group);
                group.childs.addAll(channelInfoList);
            }
            adapter.updateTreeNode(treeNodes);
            lDeviceAreaList.setAdapter(adapter);
        } else {
            toast(R.string.device_group_is_null);
        }

    }

    private SuperTreeViewAdapter superAdapter;

    /**
     * 有子分组：一层GroupInfo和二层DeviceInfo和三层ChannelInfo
     *
     * @param msg
     */
    public void hasChildGroup(Message msg) {
        List<GroupInfo> groupInfos = (List<GroupInfo>) msg.obj;
        if (groupInfos != null) {
            // Appends to the adapter's live list, which is then handed back unchanged to
            // UpdateTreeNode.
            List<SuperTreeViewAdapter.SuperTreeNode> groups = superAdapter.GetTreeNode();
            for (int i = 0; i < groupInfos.size(); i++) {
                SuperTreeViewAdapter.SuperTreeNode group = new SuperTreeViewAdapter.SuperTreeNode();
                group.parent = groupInfos.get(i);
                groups.add(group);
                // Each top-level group is checked for sub-groups. Only a group with a non-null,
                // empty sub-group list gets devices; other groups are shown with no children. For
                // example, group A (no sub-groups, two devices) and group B (one sub-group) give A
                // two device rows and B none.
                List<GroupInfo> groupInfoList = GroupFactory.getInstance().getChildGroupInfos(
                        groupInfos.get(i).getGroupId());

                LogUtils.LogI(AllFragment.class, "groupInfoList------groupInfos.get(i)--" + groupInfos.get(i).getGroupName());
                LogUtils.LogI(AllFragment.class, "groupInfoList------size--" + (groupInfoList == null ? 0 : groupInfoList.size()));

                if (groupInfoList != null && (groupInfoList.size() == 0)) {
                    List<String> deviceIdList = DeviceFactory.getInstance().get(groupInfos.get(i).getGroupId());
                    List<DeviceInfo> deviceInfoList = DeviceFactory.getInstance().getDeviceInfoListById(deviceIdList);
                    List<TreeViewAdapter.TreeNode> deviceInfos = new ArrayList<TreeViewAdapter.TreeNode>();
                    // A null or empty device list leaves the group's childs empty.
                    if (deviceInfoList != null && deviceInfoList.size() > 0) {
                        for (int j = 0; j < deviceInfoList.size(); j++) {
                            TreeViewAdapter.TreeNode deviceInfo = new TreeViewAdapter.TreeNode();
                            deviceInfo.parent = deviceInfoList.get(j);
                            LogUtils.LogI(AllFragment.class, "deviceInfoList------deviceInfoList.get(j)--" + deviceInfoList.get(j).getName());

                            // 通过DeviceInfo获取ChannelInfo
                            List<ChannelInfo> channelInfos = ChannelFactory.getInstance().getChannelInfoListById(
                                    deviceInfoList.get(j).getSnCode(), deviceInfoList.get(j));
                            deviceInfos.add(deviceInfo);
                            deviceInfo.childs.addAll(channelInfos);
                        }
                        // Devices are added to the group in one step, after every device node has
                        // its channels.
                        group.childs.addAll(deviceInfos);
                    }
                }
            }
            superAdapter.UpdateTreeNode(groups);
            lDeviceAreaList.setAdapter(superAdapter);
        }
    }
}
