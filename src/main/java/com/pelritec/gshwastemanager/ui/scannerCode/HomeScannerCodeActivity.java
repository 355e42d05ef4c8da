/*
 * Scans QR codes with the camera and sends the result to WebActivity in one of two modes, chosen
 * by the "devices" boolean extra. In device mode the manual entry row is hidden, URL codes are
 * rejected, and the scanned text becomes the imei of a binding page together with the caller's
 * "id" extra. Otherwise only codes starting with one fixed form URL are opened, and a typed number
 * can be searched instead. A rejected code shows a toast and calls initData to restart scanning.
 * initData uses the views and title set up in initContentView, runs again from onResume, and is
 * balanced by stopCamera in onStop.
 */
package com.pelritec.gshwastemanager.ui.scannerCode;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.base.BaseMornitActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.pelritec.gshwastemanager.utils.Utils;

public class HomeScannerCodeActivity extends BaseMornitActivity implements QRCodeView.Delegate {
    private ZXingView qrView;
    private TextView tVBack, tvSerch;
    private TextView tVTitle;
    private EditText editText;
    private LinearLayout llSerch;
    private boolean addDevices = false;   //这个值为true,是扫设备二维码,扫绑定设备,否则是扫联单进入详情页面
    private String mTitle;

    @Override
    @ContentViewLayout(layout = R.layout.activity_home_scanner_code)
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);

        // 先判断有没有权限
        String[] permissionStr = new String[]{Manifest.permission.CAMERA};
        if (!Utils.isPermission(this, Manifest.permission.CAMERA)) {
            // Runtime permission requests exist only from API 23 (M); on older versions the
            // install-time grant applies, so the call is guarded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionStr, 1);
            }
        }
        qrView = (ZXingView) findView(R.id.zxingview);
        tVBack = (TextView) findView(R.id.tv_back);
        tVTitle = (TextView) findView(R.id.tv_title);
        editText = (EditText) findView(R.id.my_camera_seachEdit);
        tvSerch = (TextView) findView(R.id.my_camera_seachBut);
        llSerch = (LinearLayout) findView(R.id.my_camera_linearLayout);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        // Defaults to false, so a caller that omits "devices" gets the waybill scan mode.
        addDevices = intent.getBooleanExtra("devices", false);

        if (addDevices) {
            //扫设备二维码,不显示输入框布局
            llSerch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        Utils.log("扫一扫--initData");
        // mTitle is null when the caller passes no "title" extra, and the title view then shows no
        // text.
        tVTitle.setText(mTitle);
        // 启动后置摄像头预览
        qrView.startCamera();
        // 显示扫描框
        qrView.showScanRect();
        // 开始识别
        qrView.startSpot();

        // Registers this activity for the success and camera-error callbacks below.
        qrView.setDelegate(this);
        LogUtils.LogI(HomeScannerCodeActivity.class, "初始化扫一扫view");
    }

    @Override
    protected void initEvent() {
        tvSerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //控制台单号搜索
                String str = editText.getText().toString().trim();
                // Input is trimmed first, so whitespace-only text is rejected, and "  123 " is
                // sent as appNumber=123.
                if (str.length() == 0) {
                    appToast("单号不能为空");
                    return;
                }
                Intent intent = new Intent(HomeScannerCodeActivity.this, WebActivity.class);
                intent.putExtra("url", "app/weifei/saoyisao/ldlist.html?appNumber=" + str);
                intent.putExtra("title", "查看电子联单");
                startActivity(intent);
                AnimationUtil.finishActivityAnimation(HomeScannerCodeActivity.this);
            }
        });
        tVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(HomeScannerCodeActivity.this);
            }
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.LogI(HomeScannerCodeActivity.class, "result:" + result);
        Intent intent = new Intent(this, WebActivity.class);
        if (addDevices) {
            //说明是扫描设备二维码
            if (result.startsWith("http://") || result.startsWith("https://")) {
                showShortToast("此二维码不是设备绑定二维码!");
                initData();
                return;
            }
            // For example, result "860000" with id extra "7" gives
            // "app/yifei/sbgl/sbbd.html?imei=860000&id=7"; a missing id extra is appended as the
            // text null.
            StringBuffer bindDevice = new StringBuffer();
            bindDevice.append("app/yifei/sbgl/sbbd.html")
                    .append("?imei=").append(result)
                    .append("&id=").append(getIntent().getStringExtra("id"));
            intent.putExtra("url",bindDevice.toString());
            intent.putExtra("title","设备绑定");
            startActivity(intent);
            AnimationUtil.finishActivityAnimation(this);
        } else {
            //说明是扫描数据
            // 校验数据是否为联单
            if (!result.startsWith("http://waste-portal.example/pro_transfer/zhuanyi/weixFeiwuForm.jsp")) {
                showShortToast("此二维码不是联单二维码!");
                initData();
                return;
            }
            intent.putExtra("url", result);
            intent.putExtra("title", "查看电子联单");
            // WebActivity reads flag and back in initData and passes both to initToolbar.
            intent.putExtra("flag", true);
            intent.putExtra("back", true);
            startActivity(intent);
            AnimationUtil.finishActivityAnimation(this);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only reports the error; no retry is made here.
        showShortToast("扫码错误！");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with stopCamera in onStop, so preview and recognition restart each time the
        // activity returns to the foreground.
        initData();
        Utils.log("扫一扫--onResume");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera while the activity is not visible.
        qrView.stopCamera();
        Utils.log("扫一扫--onSTop");
    }

    @Override
    public void onBackPressed() {
        finish();

        AnimationUtil.finishActivityAnimation(this);
    }
}
