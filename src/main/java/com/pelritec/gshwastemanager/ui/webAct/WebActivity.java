/*
 * Hosts a MainWebFragment that loads the "url" extra, optionally inside a titled toolbar layout,
 * and turns a JSON "params" extra into options menu items that call JavaScript functions in the
 * page. initData reads every extra first and then calls setContentView, whose branch depends on
 * the title, flag and back fields already being set, before it swaps in the fragment. A receiver
 * registered in initContentView and unregistered in onDestroy watches connectivity. After a loss
 * it rebuilds the page through initData once the network returns, and it starts location on every
 * available-network broadcast.
 */
package com.pelritec.gshwastemanager.ui.webAct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.base.BaseActivity;
import com.pelritec.gshwastemanager.entity.WebParamsEntity;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.pelritec.gshwastemanager.utils.GsonUtils;
import com.pelritec.gshwastemanager.utils.LocationUtils;
import com.pelritec.gshwastemanager.ui.home.MainWebFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述: 加载网页的activity
 */
public class WebActivity extends BaseActivity {

    private static final String TAG = WebActivity.class.getSimpleName();
    private MainWebFragment webFragment;
    private String params;
    private List<WebParamsEntity> list;
    private Bundle bundle;
    private Toolbar toolbar;
    private TextView titleView;
    private String title;
    private boolean back;
    private boolean flag;   //true 表示点击进入扫一扫查看联单   false表示正常进入的
    /**
     * Set true when a connectivity broadcast finds no usable network, and cleared on the next
     * usable one so the page reloads only once.
     */
    private boolean netLost;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Registration here is balanced by unregisterReceiver in onDestroy.
        initReceiver();
    }

    @Override
    protected void initEvent() {

    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Several actions are registered, but onReceive acts only on CONNECTIVITY_ACTION
        // ("android.net.conn.CONNECTIVITY_CHANGE"), so the others are received and ignored.
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, intentFilter);
    }

    /**
     * 网络监听广播
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                // A usable network triggers a reload only after a recorded loss, but location is
                // started on every such broadcast.
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    //网络恢复时重新加载
                    if (netLost) {
                        netLost = false;
                        // initData re-reads the extras, re-inflates the layout and replaces the
                        // fragment, so the page loads again from its url.
                        initData();
                    }
                    LocationUtils.getLocation().startLocation(context);
                } else {
                    netLost = true;
                    Log.d(TAG, "无网络");
                    // Shown on every broadcast without a network, not just the first.
                    appToast("无网络,加载失败!");
                }
            }

        }
    };


    @Override
    protected void initData() {
        //加载布局,加载fragment
        //先获取值
        bundle = getIntent().getExtras();
        // These fields must be set before setContentView below, because the override reads title,
        // flag and back.
        String url = bundle.getString("url");
        params = bundle.getString("params");
        title = bundle.getString("title");
        back = bundle.getBoolean("back", false);
        flag = bundle.getBoolean("flag", false);

        setContentView(R.layout.act_web);
        webFragment = new MainWebFragment();
        Bundle bd = new Bundle();
        bd.putString("url", url);
        webFragment.setArguments(bd);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a reload through initData swaps out the earlier fragment
        // instead of stacking a second one.
        fragmentTransaction.replace(R.id.act_web_fragmentlayout, webFragment);
        // Allowing state loss lets a reload started by the receiver go through after state is
        // saved, at the cost of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void setContentView(int layoutResID) {
        //设置标题
        if (title == null) {
            // Without a title, toolbar and titleView stay null and only the given layout is shown.
            super.setContentView(layoutResID);
        } else {
            //将布局进行设置
            View view = getLayoutInflater().inflate(R.layout.act_base_layout, null);
            toolbar = view.findViewById(R.id.act_base_toolbar);
            titleView = view.findViewById(R.id.act_base_web_title);
            titleView.setText(title);
            FrameLayout frameLayout = view.findViewById(R.id.act_base_web_framelayout);
            // For example, a title of "设备绑定" gives act_base_layout with that text in its title
            // view and act_web placed inside its frame.
            View contentView = getLayoutInflater().inflate(layoutResID, null);
            frameLayout.addView(contentView);
            // This goes to the View overload, not this int override, so it does not recurse.
            setContentView(view);
            initToolbar(toolbar, flag, back);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取网页传递的参数
        if (params != null) {
            try {
                // Each array element is itself a JSON string that Gson maps to a WebParamsEntity.
                JSONArray jsonArray = new JSONArray(params);
                int length = jsonArray.length();
                list = new ArrayList<WebParamsEntity>();
                String title;
                WebParamsEntity webParamsEntity;
                for (int i = 0; i < length; i++) {
                    webParamsEntity = GsonUtils.getGson().fromJson(jsonArray.getString(i), WebParamsEntity.class);
                    //@{"title":"","funName":""}   网页那边传递参数格式
                    title = webParamsEntity.getTitle();
                    list.add(webParamsEntity);
                    // The item id is the loop index i, which lets onOptionsItemSelected find the
                    // entity by position; all items share the same order value, so they appear in
                    // insertion order.
                    menu.add(Menu.FIRST, i, Menu.FIRST, title);
                }
            } catch (JSONException e) {
                // On malformed JSON, items parsed before the failure stay in both the menu and the
                // list.
                e.printStackTrace();
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //id即list的position
        WebParamsEntity webParamsEntity = list.get(id);

        // Calls the page function named by the chosen entry through the fragment's Html5Utils.
        webFragment.getHtml5Utils().injectionJSFun(webParamsEntity.getFunName());
        return super.onOptionsItemSelected(item);
    }


    /**
     * 回到前台时刷新网页数据
     */
    @Override
    protected void onStart() {
        super.onStart();
        // webFragment exists only after initData has run, so onStart does nothing before that.
        if (webFragment==null)return;
            webFragment.getHtml5Utils().getUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册广播
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; leaving goes only through
        // AnimationUtil.finishActivityAnimation.
        AnimationUtil.finishActivityAnimation(this);
    }
}
