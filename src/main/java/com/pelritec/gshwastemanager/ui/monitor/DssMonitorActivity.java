/*
 * Runs the video monitoring screen as a tab strip over a swipeable pager whose pages come from
 * MonitorTableAdapter. initContentView binds the views, initData attaches the adapter and gives
 * each tab the adapter's custom view, and initEvent wires the abnormal-data and back buttons.
 * Pages report back through callBackMessage, which shows or hides the tabs and turns paging on or
 * off. The back button and system back both close the screen with the same exit animation.
 */
package com.pelritec.gshwastemanager.ui.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.adapter.MonitorTableAdapter;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseMornitActivity;
import com.pelritec.gshwastemanager.interfaces.CallBack;
import com.pelritec.gshwastemanager.ui.monitor.offline.OffLineDataActivity;
import com.google.android.material.tabs.TabLayout;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.mm.dss.monitor.widget.CustomViewPager;

public class DssMonitorActivity extends BaseMornitActivity implements CallBack {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    private MonitorTableAdapter tableAdapter;
    private TextView mTvBack;
    private TextView tvTitle;
    private static final String TAG="DssMonitorActivity";
    private TextView mTv_abnormal;

    @Override
    @ContentViewLayout(layout = R.layout.activity_dss_monitor)
    protected void initContentView(Bundle savedInstanceState) {
        mTvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp);
        mTv_abnormal = findViewById(R.id.tv_abnormal);
        // A limit of 1 keeps one page on each side of the current page alive, so nearby tabs keep
        // their loaded trees.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void initData() {
        // The activity is passed twice, first as the context and then as the CallBack that the
        // pages use to reach callBackMessage.
        tableAdapter = new MonitorTableAdapter(this, getSupportFragmentManager(), this);
        viewPager.setAdapter(tableAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // setupWithViewPager rebuilds the tabs from the adapter's titles, so custom views set
        // before that call would be lost; this loop must stay after it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(tableAdapter.getTabView(i));
        }

    }

    @Override
    public void initEvent() {
        mTv_abnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DssMonitorActivity.this, OffLineDataActivity.class);
                startActivity(intent);
                AnimationUtil.activityZoomAnimation(DssMonitorActivity.this);
            }
        });
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AnimationUtil.finishActivityAnimation(DssMonitorActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so finishing here is what closes the screen, and the
        // exit animation matches the back button's.
        finish();
        AnimationUtil.finishActivityAnimation(this);
    }

    /**
     * MonitorFragment.monitorResult calls this with the name of the entity it received.
     */
    @Override
    public void callBackMessage(String message) {
        // The role is read again on each call and defaults to an empty string, so the equals check
        // below never sees null.
        String sp = WasteApplication.getSp("roletype", "");
        // A null or empty name, or role "5", hides the tabs and stops swiping; any other reply shows
        // them again. The title text is the same in both branches.
        if (message == null || message.equals("") || sp.equals("5")) { //单个企业时隐藏分类标签
            tabLayout.setVisibility(View.GONE);
            viewPager.setIsCanScroll(false);
            tvTitle.setText("视频监控");
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tvTitle.setText("视频监控");
            viewPager.setIsCanScroll(true);
        }

    }
}
