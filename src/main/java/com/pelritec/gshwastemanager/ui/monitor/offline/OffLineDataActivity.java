/*
 * Shows the devices that have gone offline as an expandable list grouped by parent entity.
 * initContentView finds the views and builds the adapter, and initData picks the scope value for
 * the stored role and asks the presenter to fetch. The result comes back through errorListResult,
 * which sets the title count and turns each top-level entity into a tree node. A failed request
 * hides the list and shows the message in the empty area.
 */
package com.pelritec.gshwastemanager.ui.monitor.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseMornitActivity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.pelritec.gshwastemanager.ui.monitor.adapter.TreeViewOffLineMonitorAdapter;
import com.mm.dss.monitor.utils.AnimationUtil;

import java.util.List;

public class OffLineDataActivity extends BaseMornitActivity<OffLinePresenter, OffLineModel> implements OffLineContract.View {

    private TextView mTvBack;
    private TextView mTvtitle;
    private ExpandableListView lDeviceOffList;
    private TreeViewOffLineMonitorAdapter offlineAdapter;
    private LinearLayout llEmpty;
    private TextView tVempty;
    /**
     * Filled from preferences in initData; it stays empty until then.
     */
    private String roleType = "";

    @Override
    @ContentViewLayout(layout = R.layout.activity_offline_data)
    protected void initContentView(Bundle savedInstanceState) {
        mTvBack = findViewById(R.id.tv_back);
        mTvtitle = findViewById(R.id.tv_title);
        lDeviceOffList = findViewById(R.id.device_off_list);
        llEmpty = findViewById(R.id.ll_empty);
        tVempty = findViewById(R.id.tv_empty);
        offlineAdapter = new TreeViewOffLineMonitorAdapter(this);
    }

    @Override
    public void initData() {
        // Paired with dismissDialog, which both the result path and the error path call.
        onRequestStart();
        roleType = WasteApplication.getSp("roletype","");
        String info = "";
        // The scope value depends on the role: 1 sends an empty value, 2 province, 3 city, 4
        // county, 5 companyId, and any other role falls back to city.
        if (roleType.equals("1")){
            info = "";
        }else if (roleType.equals("2")){
            info = WasteApplication.getSp("province","");
        }else if (roleType.equals("3")){
            info = WasteApplication.getSp("city","");
        }else if (roleType.equals("4")){
            info = WasteApplication.getSp("county","");
        }else if (roleType.equals("5")){
            info = WasteApplication.getSp("companyId","");
        }else {
            info = WasteApplication.getSp("city","");
        }
        mPresenter.qrErrorList(roleType,info);
    }

    @Override
    public void initEvent() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimationUtil.finishActivityAnimation(OffLineDataActivity.this);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The back key does the same as the back text: finish, then play the exit animation.
        finish();
        AnimationUtil.finishActivityAnimation(this);
    }

    @Override
    public void errorListResult(MonitorEntity data) {
        String count = data.getCount();
        // The title shows the count only when it is non-empty; otherwise it keeps the text from
        // the layout.
        if (!count.equals("")){
            mTvtitle.setText("掉线列表("+count+")");
        }
        getTreeData(data.getDtos());
        dismissDialog();
    }

    private void getTreeData(List<MonitorEntity> offLine) {
        // New nodes are appended to the adapter's own list, so any nodes it already held stay in
        // front.
        List<TreeViewOffLineMonitorAdapter.TreeNode> treeNodes = offlineAdapter.getTreeNode();
        if (offLine != null && offLine.size() > 0){

            lDeviceOffList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            for (MonitorEntity entity : offLine){
                List<MonitorEntity> offLineDto = entity.getDtos();
                TreeViewOffLineMonitorAdapter.TreeNode treeNode = new TreeViewOffLineMonitorAdapter.TreeNode();
                treeNode.parent = entity;
                // A null dto list leaves the node with its default empty children.
                if (offLineDto != null){
                    treeNode.childs = offLineDto;
                }
                treeNodes.add(treeNode);
            }
            offlineAdapter.updateTreeNode(treeNodes);
            // The adapter is attached only after it is filled, so the list reads the complete
            // nodes on its first draw.
            lDeviceOffList.setAdapter(offlineAdapter);

        }else {
            // With no offline entries, the empty area shows instead of the list.
            lDeviceOffList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onRequestError(String msg) {
        // Closes the dialog and swaps to the empty area, showing the message there and in a toast
        // before the base handling runs.
        dismissDialog();
        lDeviceOffList.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        tVempty.setText(msg);
        appToast(msg);
        super.onRequestError(msg);
    }
}
