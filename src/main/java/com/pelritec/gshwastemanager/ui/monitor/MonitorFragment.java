/*
 * Shows one tab of the monitor screen as an expandable tree of areas and their video channels.
 * initView reads titleGroupId from the fragment arguments and builds three adapters. initData
 * picks a region code from the stored role and asks the presenter for either the river list or the
 * monitor tree. The results come back through the View callbacks, which close the loading dialog
 * and build nodes whose channel children are looked up in ChannelFactory. Role "4" gets a
 * one-level tree, role "5" gets only its own channels, and every other role gets a two-level tree.
 */
package com.pelritec.gshwastemanager.ui.monitor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseFragment;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.pelritec.gshwastemanager.interfaces.CallBack;
import com.pelritec.gshwastemanager.ui.monitor.adapter.SuperTreeViewMonitorAdapter;
import com.pelritec.gshwastemanager.ui.monitor.adapter.TreeViewMonitorAdapter;
import com.pelritec.gshwastemanager.ui.monitor.adapter.TreeViewZcMonitorAdapter;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.mm.dss.monitor.entity.ChannelEntity;
import com.mm.dss.monitor.group.ChannelFactory;

import java.util.ArrayList;
import java.util.List;

public class MonitorFragment extends BaseFragment<MonitorPresenter, MonitorModel> implements MonitorContract.View {
    /**
     * The framework needs this public no-arg constructor when it recreates the fragment. callBack
     * then comes from the host screen in onAttach.
     */
    public MonitorFragment() {
    }

    /**
     * A callback passed here takes priority over the host activity in onAttach.
     */
    public MonitorFragment(CallBack callBack) {
        this.callBack=callBack;
    }

    private String titleGroupId = "";
    private ExpandableListView lDeviceAreaList;
    private TreeViewMonitorAdapter adapter;
    private TreeViewZcMonitorAdapter zcAdapter;
    private LinearLayout llEmpty;
    private CallBack callBack;
    private SuperTreeViewMonitorAdapter superAdapter;
    private TextView tVempty;

    /**
     * initData sets this and monitorResult reads it. An unknown role rewritten to "3" therefore
     * also chooses the two-level tree.
     */
    private String roleType="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is used only when no callback came through the constructor, so the
        // constructor's callback is never overwritten.
        if (callBack == null && context instanceof CallBack) {
            callBack = (CallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps the constructor-supplied callBack and the fields across
        // configuration changes.
        this.setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Arguments must be set before the view is created, because getArguments() is dereferenced
        // directly here.
        titleGroupId = getArguments().getString("titleGroupId");
        LogUtils.LogI(MonitorFragment.class,"titleGroupId = "+titleGroupId);
        lDeviceAreaList = view.findViewById(R.id.device_area_list);
        //无数据占位图
        llEmpty = view.findViewById(R.id.ll_empty);
        tVempty = view.findViewById(R.id.tv_empty);
        // This adapter serves both getTreeData and getDwData. zcAdapter serves only the river
        // list.
        adapter = new TreeViewMonitorAdapter(getActivity());
        adapter.setGroupId(titleGroupId);
        zcAdapter = new TreeViewZcMonitorAdapter(getActivity());
        zcAdapter.setGroupId(titleGroupId);

        superAdapter=new SuperTreeViewMonitorAdapter(getActivity(),null);
    }

    @Override
    public void initData() {
        // This is paired with dismissDialog, which every result callback and onRequestError call.
        onRequestStart();
        roleType = WasteApplication.getSp("roletype", "");
        LogUtils.LogI(MonitorFragment.class,"roleType  ="+roleType);
        String cityCode="";

        // Each role chooses its own code. For example, role "4" sends the county code, role "5"
        // sends the company id, and an empty or unknown role becomes "3" and sends the city code.
        if (roleType.equals("1") || roleType.equals("2") || roleType.equals("3")) {
            cityCode = WasteApplication.getSp("city", "");
        } else if (roleType.equals("4")) { //乡镇
            cityCode = WasteApplication.getSp("county", "");
        } else if (roleType.equals("5")) { //企业
           cityCode=WasteApplication.getSp("companyId","");
        } else{
            roleType = "3";
            cityCode = WasteApplication.getSp("city", "");
        }
        LogUtils.LogI(MonitorFragment.class,"code  ="+cityCode);
        // Group "2" goes to the river endpoint, and its reply arrives in getRiverListResult. Any
        // other group id is sent as the flag of qrMonitorList.
        if (titleGroupId.equals("2")) {//河道
            mPresenter.getRiverList(roleType,cityCode);
        } else {
            mPresenter.qrMonitorList(roleType,cityCode,titleGroupId);
        }

    }

    @Override
    public void channelResult(List<ChannelEntity> entity) {

    }

    @Override
    public void monitorResult(MonitorEntity entity) {
        dismissDialog();
       // The host uses this name to decide whether to show the tabs, so it is reported before the
       // tree is built.
       callBack.callBackMessage(entity.getName());
       LogUtils.LogI(MonitorFragment.class,entity.getName());
       // The role chooses the tree shape: "4" gives one area level, "5" gives the entity's own
       // channels only, and anything else gives two area levels.
       if(roleType.equals("4")){
           getTreeData(entity);
       }else if(roleType.equals("5")){
           getDwData(entity);
       }else{
           getSuperTreeData(entity);
       }
    }

    @Override
    public void getRiverListResult(List<MonitorEntity> entity) {
        dismissDialog();
        getZcData(entity);
    }

    @Override
    public void slagListResult(List<MonitorEntity> entity) {
        dismissDialog();
    }

    /**
     * Errors replace the tree with the placeholder, which shows the message from the presenter.
     * The message is also toasted before the base class handles it.
     */
    @Override
    public void onRequestError(String msg) {
        dismissDialog();
        lDeviceAreaList.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        tVempty.setText(msg);
        appToast(msg);
        super.onRequestError(msg);
    }
    //两级区域树，下挂视频通道
    private void getSuperTreeData(MonitorEntity dto) {
        // New nodes are appended to the list that the adapter itself returns, and the result is
        // then handed back through UpdateTreeNode.
        List<SuperTreeViewMonitorAdapter.SuperTreeNode> nodes = superAdapter.GetTreeNode();
        List<MonitorEntity> dtos = dto.getDtos();
        if (dtos != null && dtos.size() > 0) {
            lDeviceAreaList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            for (MonitorEntity parent : dtos) {
                SuperTreeViewMonitorAdapter.SuperTreeNode superTreeNode=new SuperTreeViewMonitorAdapter.SuperTreeNode();
                superTreeNode.parent=parent;
                nodes.add(superTreeNode);
                // Each top-level area is added even when it has no sub-areas. In that case it
                // simply has no child nodes.
                if(parent.getDtos().size()>0){
                    List<TreeViewMonitorAdapter.TreeNode> nodeZs = new ArrayList<>();
                    for (MonitorEntity dtox : parent.getDtos()) {
                        //视频
                        List<ChannelInfo> channelInfoListById = ChannelFactory.getInstance().getChannelInfoListById(dtox.getDevId());
                        //区域
                        TreeViewMonitorAdapter.TreeNode node = new TreeViewMonitorAdapter.TreeNode();
                        // A sub-area whose device has no channels is still added, with parent and
                        // childs unset. For example, two sub-areas with 3 and 0 channels give two
                        // nodes, and the second node is blank.
                        if (channelInfoListById != null && channelInfoListById.size() > 0) {
                            node.parent = dtox;
                            node.childs = channelInfoListById;
                        }
                        nodeZs.add(node);
                    }
                    superTreeNode.childs.addAll(nodeZs);
                }
            }
            superAdapter.UpdateTreeNode(nodes);
            lDeviceAreaList.setAdapter(superAdapter);
        } else {
            lDeviceAreaList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    //一级区域树，下挂视频通道
    private void getTreeData(MonitorEntity dto) {
        List<TreeViewMonitorAdapter.TreeNode> nodes = adapter.getTreeNode();
        List<MonitorEntity> dtos = dto.getDtos();
        if (dtos != null && dtos.size() > 0) {
            lDeviceAreaList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            for (MonitorEntity dtox : dtos) {
                //视频
                List<ChannelInfo> channelInfoListById = ChannelFactory.getInstance().getChannelInfoListById(dtox.getDevId());
                //区域
                TreeViewMonitorAdapter.TreeNode node = new TreeViewMonitorAdapter.TreeNode();
                // This uses the same rule as the two-level tree: a device without channels still
                // adds an empty node.
                if (channelInfoListById != null && channelInfoListById.size() > 0) {
                    node.parent = dtox;
                    node.childs = channelInfoListById;
                }
                nodes.add(node);
            }
            adapter.updateTreeNode(nodes);
            lDeviceAreaList.setAdapter(adapter);
        } else {
            lDeviceAreaList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }
    //企业，只显示自身的视频通道
    private void getDwData(MonitorEntity parent) {
        List<TreeViewMonitorAdapter.TreeNode> nodes = adapter.getTreeNode();
        // The entity itself is the only node, and it is added only if its device has at least one
        // channel.
        List<ChannelInfo> channelInfoListById = ChannelFactory.getInstance().getChannelInfoListById(parent.getDevId());
        //区域
        TreeViewMonitorAdapter.TreeNode node = new TreeViewMonitorAdapter.TreeNode();
        if (channelInfoListById != null && channelInfoListById.size() > 0) {
            node.parent = parent;
            node.childs = channelInfoListById;
            nodes.add(node);
        }
        // With no channels and no nodes already in the adapter's list, the placeholder is shown
        // instead of an empty tree.
        if (nodes != null && nodes.size() > 0) {
            lDeviceAreaList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.updateTreeNode(nodes);
            lDeviceAreaList.setAdapter(adapter);
        } else {
            lDeviceAreaList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    //河道
    private void getZcData(List<MonitorEntity> dtos) {
        // Rivers work differently from areas: every river becomes a node, and each child entry is
        // resolved one by one in ChannelFactory by its id instead of by device.
        if (dtos != null && dtos.size() > 0) {
            lDeviceAreaList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);

            List<TreeViewZcMonitorAdapter.TreeNode> nodes = zcAdapter.getTreeNode();
            for (MonitorEntity dto : dtos) {
               TreeViewZcMonitorAdapter.TreeNode  node = new TreeViewZcMonitorAdapter.TreeNode();
                node.parent = dto;
                List<ChannelInfo> srcInfos = new ArrayList<>();
                //通道
                for (MonitorEntity dtox : dto.getDtos()) {
                    // The channel order follows the order of the river's child entries.
                    srcInfos.add(ChannelFactory.getInstance().getChannelById(dtox.getId()));
                    LogUtils.LogI(MonitorFragment.class,dto.getName() +"---->"+ChannelFactory.getInstance().getChannelById(dtox.getId()).getName());
                }
                LogUtils.LogI(MonitorFragment.class,dto.getName() +"---->"+srcInfos);
                node.childs = srcInfos;
                nodes.add(node);
            }
            zcAdapter.updateTreeNode(nodes);
            lDeviceAreaList.setAdapter(zcAdapter);
        } else {
            lDeviceAreaList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }
}
