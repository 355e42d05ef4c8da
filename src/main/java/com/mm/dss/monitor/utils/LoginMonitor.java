/*
 * Reads the four login settings on the calling thread, then logs in on a named worker thread
 * through the shared DataAdapterImpl and hands that adapter to GroupHelper to fill the caches.
 * Success logs the loaded device count. A BusinessException from login or loading empties the
 * caches and logs its message.
 */
package com.mm.dss.monitor.utils;

import android.content.Context;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.adapter.DataAdapterInterface;
import com.android.business.exception.BusinessException;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.group.DeviceFactory;
import com.mm.dss.monitor.group.GroupHelper;
import com.pelritec.gshwastemanager.utils.LogUtils;

/**
 * Logs in to the video platform with the module's settings (string resources dss_ip, dss_port,
 * dss_user, dss_password) and loads its groups, devices and channels into the factories.
 */
public class LoginMonitor {
    private static final LoginMonitor INSTANCE = new LoginMonitor();

    public static LoginMonitor getInstance() {
        return INSTANCE;
    }

    /** Works on a background thread; a failed login leaves the factories empty. */
    public void initLogin(Context context) {
        final String ip = context.getString(R.string.dss_ip);
        final String port = context.getString(R.string.dss_port);
        final String user = context.getString(R.string.dss_user);
        final String password = context.getString(R.string.dss_password);
        // The application context is stored rather than the caller's, so an activity passed in
        // isn't held after it closes.
        GroupHelper.getInstance().setContext(context.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks on the singleton, so overlapping initLogin calls run their logins one
                // after another instead of filling the caches at the same time.
                synchronized (LoginMonitor.this) {
                    try {
                        DataAdapterInterface adapter = DataAdapterImpl.getInstance();
                        adapter.login(ip, Integer.parseInt(port), user, password);
                        GroupHelper.getInstance().loadGroupTree(adapter);
                        LogUtils.LogI(LoginMonitor.class, "视频平台登录成功, 设备数: " + DeviceFactory.getInstance().getAllValues().size());
                    } catch (BusinessException e) {
                        GroupHelper.getInstance().clear();
                        LogUtils.LogI(LoginMonitor.class, "视频平台登录失败: " + e.getMessage());
                    }
                }
            }
        }, "LoginMonitor").start();
    }
}
