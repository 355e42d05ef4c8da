/*
 * Plays live video from the channels handed over in the launching intent, in a grid of play
 * windows, and lets the user pause a window, switch between main and assist streams, toggle PTZ
 * and go full screen. initData reads the channel list, sizes the grid, creates a PlayManagerProxy,
 * attaches the four listeners and builds one DPSRTCamera per channel before playing the current
 * page. Player callbacks arrive on the player's threads and are turned into Handler messages, so
 * UI work happens on the activity's thread. After a play or selection event, refreshBtnState
 * recolors and enables the buttons for the selected window. The lifecycle drives playback:
 * onResume replays the current page, onPause stops every window, and onDestroy releases the
 * manager and the network receiver; when the network returns, everything is rebuilt through
 * initData.
 */
package com.mm.dss.monitor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.adapter.DataAdapterInterface;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.VictoryKey;
import com.android.business.exception.BusinessException;
import com.android.dahua.dhcommon.utils.Base64Helpr;
import com.android.dahua.dhcommon.utils.FileStorageUtil;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.ITalkListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.audiotalk.param.DPSTalk;
import com.android.dahua.dhplaycomponent.audiotalk.param.inner.DPSTalkParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudBaseRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.ExpressRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.RealInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.common.TalkResultType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.base.BaseActivity;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.mm.dss.monitor.utils.MapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayOnlineActivity2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PlayOnlineActivity2";
    private TextView mBack;
    private TextView mTv_tc_back;
    /**
     * Channels read from the intent extra "channel_info_list". Their order sets the window
     * indexes, so window i plays channelInfoList.get(i); sendPTZOperation and channelInfoMap both
     * depend on that order.
     */
    private List<ChannelInfo> channelInfoList;
    private ImageView tvFull;
    private RelativeLayout rlTitle;
    /**
     * Only the value "2" makes the cloud (PTZ) button visible; any other value, or none, hides it.
     */
    private String titleGroupId;
    /**
     * Replaced by a new instance on every initData call and set to null in onDestroy.
     * mPlayOnlineHander checks for null so that late messages do nothing after teardown.
     */
    protected PlayManagerProxy mPlayManager;
    private PlayWindow mPlayWin;
    private ImageView tvPlay;
    private TextView tvCloud;
    private TextView tvStreamMain;
    private TextView tvStreamAssist;
    private LinearLayout llControlLayout;
    /**
     * Filled by startRecord: index 0 is the .dav video and index 1 a .jpg, both named with the
     * same seconds-resolution timestamp. stopRecord reads index 0 for its toast.
     */
    protected String[] recordPath;
    /**
     * Window index to channel, with keys 0..n-1 written by initData. refreshBtnState and openTalk
     * look up the selected window here; a window with no key counts as having no supported stream.
     */
    protected Map<Integer, ChannelInfo> channelInfoMap = new HashMap();

    /**
     * True while in landscape full-screen mode. initCommonWindow keeps the full screen height only
     * when this is set.
     */
    private boolean isFull = false;
    private DataAdapterInterface dataAdapterInterface;
    /**
     * Filled by getEncryptKey with the result of coverEncryptKey. It stays empty when no key is
     * returned or the lookup throws.
     */
    private String encryptKey = "";
    /**
     * Number of windows per page. It stays 1 when the channel list is null or empty.
     */
    private int winCountPerPage = 1;
    /**
     * Message codes passed from the listeners to mPlayOnlineHander. getEncryptKey posts the
     * separate code 10086. KEY_Handler_First_Frame has no case in handleMessage, so it only
     * dismisses the progress dialog.
     */
    public final static int KEY_Handler_Stream_Played = 1;
    public final static int KEY_Handler_First_Frame = 2;
    public final static int KEY_Handler_Net_Error = 3;
    public final static int KEY_Handler_Play_Failed = 4;
    public final static int KEY_Handler_Talk_Success = 7;
    public final static int KEY_Handler_Talk_failed = 8;

    /**
     * Stream type values. refreshBtnState compares them with RealInfo.getStreamType(), and the
     * stream buttons pass them to changeModeStream.
     */
    public final static int Stream_Main_Type = 1;
    public final static int Stream_Assist_Type = 2;
    public final static int Stream_Third_Type = 3;

    /**
     * Created without a Looper, so it runs on the thread that builds the activity. The player
     * listeners post messages here so that toasts, dialogs and buttons are only touched on that
     * thread. Every message dismisses the progress dialog first; after onDestroy has released the
     * player manager, that is all it does.
     */
    protected Handler mPlayOnlineHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissmissProgressDialog();
            if (mPlayManager == null) return;
            switch (msg.what) {
                // getEncryptKey posts this after its key lookup finishes, whether or not the
                // lookup succeeded. It adds the cameras again and plays the current page.
                case 10086:
                    mPlayManager.addCameras(getCameras());
                    mPlayManager.playCurpage();
                    break;
                case KEY_Handler_Stream_Played: {
                    // msg.obj holds the window index, boxed as an Integer by
                    // onPlayeStatusCallback. Only the selected window continues past here; a
                    // stream that starts in any other window leaves the buttons unchanged.
                    int index = (int) msg.obj;
                    if (index != mPlayManager.getSelectedWindowIndex()) return;
                    // With exactly one channel, its window is maximized and given electronic zoom
                    // as soon as its stream plays.
                    if (channelInfoList != null && channelInfoList.size() == 1) {
                        mPlayManager.maximizeWindow(index);
                        mPlayManager.setEZoomEnable(index, true);
                    }
                    // Audio that onSelectWinIndexChange flagged as needing to reopen comes back
                    // once this window's stream is playing again.
                    if (mPlayManager.isNeedOpenAudio(index)) {
                        openAudio(index);
                    }

                    refreshBtnState();
                    break;
                }

                // A failed play stops the window, which also switches the play button icon back to
                // "play".
                case KEY_Handler_Play_Failed: {
                    int index = (int) msg.obj;
                    stopPlay(index);
                    break;
                }

                // A network abort shows a toast before stopping the window, so the user sees why
                // playback ended.
                case KEY_Handler_Net_Error: {
                    toast(R.string.play_net_error);
                    int index = (int) msg.obj;
                    stopPlay(index);
                    break;
                }

                case KEY_Handler_Talk_Success: {
                    dissmissProgressDialog();
                    toast(R.string.play_talk_start);
                    break;
                }
                // The talk message carries no window index, so the talk on the currently selected
                // window is the one that gets stopped.
                case KEY_Handler_Talk_failed:
                    dissmissProgressDialog();
                    int index = mPlayManager.getSelectedWindowIndex();
                    closeTalk(index);
                    toast(R.string.play_talk_failed);
            }
        }
    };

    /**
     * Registered for several network actions but acts only on CONNECTIVITY_ACTION. When an active
     * network is available it calls initData, which releases the current player manager and starts
     * all playback again from scratch.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //如果相等的话就说明网络状态发生了变化
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network, so that case
                // is logged and nothing else happens.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    initData();
                } else {
                    Log.d(TAG, "无网络");
                }

            }
        }

    };

    /**
     * Only success and failure are forwarded, each as an empty message with no window index; any
     * other TalkResultType is dropped.
     */
    private ITalkListener iTalkListener = new ITalkListener() {
        @Override
        public void onTalkResult(int winIndex, TalkResultType talkResultType, String cameraId, int code) {
            if (talkResultType == TalkResultType.eTalkSuccess) {
                if (mPlayOnlineHander != null) {
                    mPlayOnlineHander.sendEmptyMessage(KEY_Handler_Talk_Success);
                }
            } else if (talkResultType == TalkResultType.eTalkFailed) {
                if (mPlayOnlineHander != null) {
                    mPlayOnlineHander.sendEmptyMessage(KEY_Handler_Talk_failed);
                }
            }
        }
    };
    /**
     * Runs on the player's threads. Four status types are forwarded with the window index in
     * msg.obj; any other status is only logged.
     */
    private IMediaPlayListener iMediaPlayListener = new IMediaPlayListener() {
        @Override
        public void onPlayeStatusCallback(int winIndex, PlayStatusType playStatusType, int code) {
            Log.d(TAG, "onPlayeStatusCallback:" + playStatusType + " winIndex: " + winIndex);
            // The obtained Message is only sent when the status matches one of the four types;
            // otherwise it is simply left unsent.
            Message msg = Message.obtain();
            msg.obj = winIndex;

            if (playStatusType == PlayStatusType.eStreamPlayed) {
                msg.what = KEY_Handler_Stream_Played;
                if (mPlayOnlineHander != null) {
                    mPlayOnlineHander.sendMessage(msg);
                }
            } else if (playStatusType == PlayStatusType.ePlayFirstFrame) {
                msg.what = KEY_Handler_First_Frame;
                if (mPlayOnlineHander != null) {
                    mPlayOnlineHander.sendMessage(msg);
                }
            } else if (playStatusType == PlayStatusType.eNetworkaAbort) {
                msg.what = KEY_Handler_Net_Error;
                if (mPlayOnlineHander != null) {
                    mPlayOnlineHander.sendMessage(msg);
                }
            } else if (playStatusType == PlayStatusType.ePlayFailed) {
                msg.what = KEY_Handler_Play_Failed;
                if (mPlayOnlineHander != null) {
                    mPlayOnlineHander.sendMessage(msg);
                }
            }
        }
    };
    private IOperationListener iOperationListener = new IOperationListener() {
        @Override
        public void onWindowSelected(int winIndex) {
            Log.d(TAG, "onWindowSelected" + winIndex);
            refreshBtnState();
        }

        @Override
        public void onPageChange(int newPage, int oldPage, int pageState) {
            Log.d(TAG, "onPageChange" + newPage + oldPage + pageState);
            // Acts only when pageState is 0. With one cell per page, EZoom is moved from the old
            // page's window to the new page's window.
            if (pageState == 0) {
                if (mPlayManager.getPageCellNumber() == 1) {
                    mPlayManager.setEZoomEnable(oldPage, false);
                    mPlayManager.setEZoomEnable(newPage, true);
                }
                refreshBtnState();
            }
        }

        @Override
        public void onSplitNumber(int split, int page, int oldSplit, int oldPage) {
            Log.d(TAG, "onSplitNumber" + split);
        }

        @Override
        public void onControlClick(int winIndex, ControlType controlType) {
            Log.d(TAG, "onControlClick" + controlType);
            // Only the refresh control restarts playback in its window. Control_Open and every
            // other control type are ignored.
            if (controlType != ControlType.Control_Open) {
                if (controlType == ControlType.Control_Reflash) {
                    startPlay(winIndex);
                }
            }
        }

        // While any talk session is running, the selection change leaves audio and buttons
        // untouched. Otherwise audio follows the selection: the old window's open audio is closed
        // and flagged to reopen when it is selected again, and the new window opens its audio only
        // if it is playing and was flagged.
        @Override
        public void onSelectWinIndexChange(int winIndex, int oldWin) {
            Log.d(TAG, "onSelectWinIndexChange:" + winIndex + ":" + oldWin);
            if (!mPlayManager.hasTalking()) {
                if (mPlayManager.isOpenAudio(oldWin)) {
                    mPlayManager.closeAudio(oldWin);
                    mPlayManager.setNeedOpenAudio(oldWin, true);
                }
                if (mPlayManager.isPlaying(winIndex)) {
                    if (mPlayManager.isNeedOpenAudio(winIndex)) {
                        mPlayManager.openAudio(winIndex);
                    }
                }
                refreshBtnState();
            }
        }

        @Override
        public void onWindowDBClick(int winIndex, int state) {
            Log.d(TAG, "onWindowDBClick" + state + " winIndex:" + winIndex + " isWindowMax:" + mPlayManager.isWindowMax(winIndex));
            if (mPlayManager.isOpenPTZ(winIndex)) {
                if (mPlayManager.setPTZEnable(winIndex, false) == 0) {
                    tvCloud.setTextColor(getResources().getColor(R.color.black));
                    mPlayManager.setResumeFlag(winIndex, false);
                }
            }
            mPlayManager.setEZoomEnable(winIndex, state == 0 ? true : false);
        }

        @Override
        public void onMoveWindowBegin(int winIndex) {
            Log.d(TAG, "onMoveWindowBegin");
        }

        @Override
        public void onMovingWindow(int winIndex, float x, float y) {
            Log.d(TAG, "onMovingWindow x:" + x + " y:" + y);
        }

        @Override
        public boolean onMoveWindowEnd(int winIndex, float x, float y) {
            Log.d(TAG, "onMoveWindowEnd x:" + x + " y:" + y);
            return false;
        }
    };

    /**
     * PTZ gestures are converted by getPtzOperation and sent through sendPTZOperation; start marks
     * a press rather than a release. Zoom gestures are only logged.
     */
    private IPTZListener iptzListener = new IPTZListener() {
        @Override
        public void onPTZControl(int winIndex, PtzOperation operation, boolean start, boolean precent) {
            Log.d(TAG, "onPTZControl oprType:" + operation.toString());
            sendPTZOperation(getPtzOperation(operation), start);
        }

        @Override
        public void onPTZZooming(int winIndex, float scale, PtzOperation ptzOperation, PtzZoomState ptzZoomState) {
            Log.d(TAG, "onPTZZooming oprType:" + ptzOperation.toString() + " state:" + ptzZoomState.toString() + " scale:" + scale);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_online);
        initView();
        initData();
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayManager != null) {
            mPlayManager.unitPlayManager();
            mPlayManager = null;
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /**
     * 注册网络监听
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        replay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAll();
    }

    /**
     * Binds every view and routes all button clicks to onClick. The views must exist before
     * initData and refreshBtnState touch them.
     */
    private void initView() {
        mBack = findViewById(R.id.tv_back);
        rlTitle = findViewById(R.id.playonline_title);
        mTv_tc_back = findViewById(R.id.tv_tc_back);
        rlTitle = findViewById(R.id.playonline_title);
        llControlLayout = findViewById(R.id.playonline_control_layout);
        mPlayWin = findViewById(R.id.play_window);
        tvPlay = findViewById(R.id.play);
        tvCloud = findViewById(R.id.cloud);
        tvStreamMain = findViewById(R.id.stream_main);
        tvStreamAssist = findViewById(R.id.stream_assist);
        tvFull = findViewById(R.id.full);

        tvPlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        tvCloud.setOnClickListener(this);
        tvStreamMain.setOnClickListener(this);
        tvStreamAssist.setOnClickListener(this);
        mTv_tc_back.setOnClickListener(this);
        tvFull.setOnClickListener(this);
    }

    /**
     * Each call releases mPlayManager, replaces it with a new instance and re-adds every channel.
     * This also happens from netReceiver whenever the network comes back.
     */
    private void initData() {
        dataAdapterInterface = DataAdapterImpl.getInstance();
        if (mPlayManager != null) {
            mPlayManager.unitPlayManager();
        }
        mPlayManager = new PlayManagerProxy();
        Intent playonline_intent = getIntent();
        if (playonline_intent != null) {
            // An absent extra makes channelInfoList null, which leaves the grid at one window with
            // no cameras added.
            channelInfoList = (List<ChannelInfo>) playonline_intent.getSerializableExtra("channel_info_list");
            titleGroupId = playonline_intent.getStringExtra("titleGroupId");
            Log.i(TAG, "titleGroupId = " + titleGroupId);
            if (!TextUtils.isEmpty(titleGroupId) && titleGroupId.equals("2")) {
                tvCloud.setVisibility(View.VISIBLE);
            } else {
                tvCloud.setVisibility(View.GONE);
            }
        }

        if (channelInfoList != null && channelInfoList.size() > 0) {
            winCountPerPage = channelInfoList.size();
            Log.d(TAG, "winCountPerPage----改变之前----" + winCountPerPage);
            winCountPerPage = MapUtils.change(winCountPerPage);
            Log.d(TAG, "winCountPerPage----改变之后-----" + winCountPerPage);
        }
        // Decides how the manager is initialized. One window gives (1, 1). Up to 16 windows passes
        // the count twice; for example, 4 gives (4, 4). Anything above 16 is capped at (16, 16).
        if (winCountPerPage == 1) {
            mPlayManager.init(this, 1, winCountPerPage, mPlayWin);
        } else if (winCountPerPage <= 16) {
            mPlayManager.init(this, winCountPerPage, winCountPerPage, mPlayWin);
        } else if (winCountPerPage > 16) {
            mPlayManager.init(this, 16, 16, mPlayWin);
        }

        // Listeners are attached to each new manager, because the previous instance, along with
        // its listeners, was released above.
        mPlayManager.setOnTalkListener(iTalkListener);
        mPlayManager.setOnMediaPlayListener(iMediaPlayListener);
        mPlayManager.setOnPTZListener(iptzListener);
        mPlayManager.setOnOperationListener(iOperationListener);

        // The window is sized before any cameras are added and played.
        initCommonWindow();
        // Keys follow the same order that getCameras uses for windows. On a repeat call, entries
        // at the same index are overwritten, but keys beyond the new list size stay.
        if (channelInfoList != null) {
            int index = 0;
            for (ChannelInfo channelInfo : channelInfoList) {
                channelInfoMap.put(index, channelInfo);
                index++;
            }
        }
        playBatch();
    }

    /**
     * 初始化Window窗体尺寸显示
     */
    public void initCommonWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        int mScreenWidth, mScreenHeight;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        } else {
            display.getRealMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
        Log.d(TAG, "mScreenWidth----******-----" + mScreenWidth);
        Log.d(TAG, "mScreenHeight---******------" + mScreenHeight);

        if (!isFull) {
            mScreenHeight = mScreenWidth * 3 / 5;
        }
        Log.d(TAG, "mScreenWidth---------" + mScreenWidth);
        Log.d(TAG, "mScreenHeight--------" + mScreenHeight);

        // The cast requires the play window's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutparmas = (FrameLayout.LayoutParams) mPlayWin.getLayoutParams();
        layoutparmas.width = mScreenWidth;
        layoutparmas.height = mScreenHeight;

        mPlayWin.setLayoutParams(layoutparmas);
        mPlayWin.forceLayout(mScreenWidth, mScreenHeight);
    }

    /**
     * On a new thread, reads the key for the device behind channel 0, so channelInfoMap must hold
     * key 0. It stores the converted key, then always posts 10086 to re-add the cameras and play.
     */
    private void getEncryptKey() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VictoryKey vk = null;
                try {
                    vk = dataAdapterInterface.getCurrentMediaVK(channelInfoMap.get(0).getDeviceUuid());
                    if (vk != null) {
                        encryptKey = coverEncryptKey(vk.getVkId(), vk.getVkValue());
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                mPlayOnlineHander.sendEmptyMessage(10086);
            }
        }).start();
    }

    /**
     * Builds one byte array: a leading 1, then the Base64-decoded id, then the decoded value, and
     * Base64-encodes the result with newlines removed. For example, an id that decodes to 2 bytes
     * and a value that decodes to 3 bytes give a 6-byte array [1, id0, id1, v0, v1, v2]. A null or
     * empty argument returns "".
     */
    public static String coverEncryptKey(String vkId, String vkValue) {
        if (vkId != null && vkValue != null && !TextUtils.isEmpty(vkId) && !TextUtils.isEmpty(vkValue)) {
            byte[] bid = Base64Helpr.decode(vkId);
            byte[] bval = Base64Helpr.decode(vkValue);
            byte[] newurlkey = new byte[1 + bid.length + bval.length];
            newurlkey[0] = 1;

            int i;
            for (i = 0; i < bid.length; ++i) {
                newurlkey[i + 1] = bid[i];
            }

            for (i = 0; i < bval.length; ++i) {
                newurlkey[i + 1 + bid.length] = bval[i];
            }

            return Base64Helpr.encode(newurlkey).replaceAll("\n", "");
        } else {
            return "";
        }
    }

    /**
     * Adds one camera per channel, in list order, then plays the current page.
     */
    private void playBatch() {
        mPlayManager.addCameras(getCameras());
        mPlayManager.playCurpage();
    }

    private List<Camera> getCameras() {
        List<Camera> cameras = new ArrayList<>();
        if (channelInfoList != null) {
            for (ChannelInfo channelInfo : channelInfoList) {
                cameras.add(getCamera(channelInfo));
            }
        }
        return cameras;
    }

    /**
     * The camera ID comes from the channel's sncode and the handle from the data adapter. If
     * fetching the handle throws, the camera is still built without it. The stream type is clamped
     * to at most 2: a channel reporting 3 starts on the assist stream. The same RealInfo fields
     * are repeated in changeModeStream.
     */
    private Camera getCamera(ChannelInfo channelInfo) {
        DPSRTCameraParam param = new DPSRTCameraParam();
        param.setCameraID(channelInfo.getChnSncode());
        try {
            param.setDpHandle(String.valueOf(dataAdapterInterface.getDPSDKEntityHandle()));
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        RealInfo realInfo = new RealInfo();
        int streamType = ChannelInfo.ChannelStreamType.getValue(channelInfo.getStreamType());
        realInfo.setStreamType(streamType > 2 ? 2 : streamType);
        realInfo.setMediaType(3);
        realInfo.setTrackID("601");
        realInfo.setStartChannelIndex(0);
        realInfo.setSeparateNum("1");
        realInfo.setCheckPermission(true);
        param.setRealInfo(realInfo);
        return new DPSRTCamera(param);
    }


    /**
     * The "suspend" icon is shown while a window plays; stopPlay puts back the "play" icon.
     */
    private void startPlay(int winIndex) {
        mPlayManager.playSingle(winIndex);
        tvPlay.setImageResource(R.mipmap.play_online_ver_suspend_normal);
    }

    /**
     * Replays the whole current page and shows the "suspend" icon, whichever window is selected.
     */
    private void replay() {
        mPlayManager.playCurpage();
        tvPlay.setImageResource(R.mipmap.play_online_ver_suspend_normal);
    }

    private void stopPlay(int winIndex) {
        mPlayManager.stopSingle(winIndex);
        tvPlay.setImageResource(R.mipmap.play_online_ver_play_normal);
    }

    private void stopAll() {
        mPlayManager.stopAll();
    }

    /**
     * A null operation sends nothing. operatePTZ runs on a new thread, with a fixed step of 4,
     * against the channel at the selected window's index in channelInfoList. A BusinessException
     * is only printed.
     */
    private void sendPTZOperation(final ChannelInfo.PtzOperation operation, final boolean start) {
        if (operation == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int step = 4;
                    dataAdapterInterface.operatePTZ(operation, channelInfoList.get(mPlayManager.getSelectedWindowIndex()).getUuid(), step, start);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only the eight directions map one to one. Any other operation, and null, give stop, which
     * sendPTZOperation then sends like any other operation.
     */
    public static ChannelInfo.PtzOperation getPtzOperation(PtzOperation ptzOpr) {
        ChannelInfo.PtzOperation onvifPtzOperation = ChannelInfo.PtzOperation.stop;
        if (ptzOpr == PtzOperation.up)
            onvifPtzOperation = ChannelInfo.PtzOperation.up;
        if (ptzOpr == PtzOperation.down)
            onvifPtzOperation = ChannelInfo.PtzOperation.down;
        if (ptzOpr == PtzOperation.left)
            onvifPtzOperation = ChannelInfo.PtzOperation.left;
        if (ptzOpr == PtzOperation.right)
            onvifPtzOperation = ChannelInfo.PtzOperation.right;
        if (ptzOpr == PtzOperation.leftUp)
            onvifPtzOperation = ChannelInfo.PtzOperation.leftUp;
        if (ptzOpr == PtzOperation.leftDown)
            onvifPtzOperation = ChannelInfo.PtzOperation.leftDown;
        if (ptzOpr == PtzOperation.rightUp)
            onvifPtzOperation = ChannelInfo.PtzOperation.rightUp;
        if (ptzOpr == PtzOperation.rightDown)
            onvifPtzOperation = ChannelInfo.PtzOperation.rightDown;
        if (onvifPtzOperation == ChannelInfo.PtzOperation.focusAdd)
            onvifPtzOperation = ChannelInfo.PtzOperation.zoomAdd;
        if (onvifPtzOperation == ChannelInfo.PtzOperation.focusReduce)
            onvifPtzOperation = ChannelInfo.PtzOperation.zoomReduce;
        return onvifPtzOperation;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getId() == R.id.tv_tc_back) {
            isFull = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rlTitle.setVisibility(View.VISIBLE);
            llControlLayout.setVisibility(View.VISIBLE);
            initCommonWindow();
            quitFullScreen(this);
        } else if (v.getId() == R.id.tv_back) {
            finish();
            AnimationUtil.finishActivityAnimation(this);
        } else if (id == R.id.cloud) {
            onClickCloud();
        } else if (id == R.id.full) {
            isFull = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rlTitle.setVisibility(View.GONE);
            llControlLayout.setVisibility(View.GONE);
            initCommonWindow();
            setFullScreen(this);
        } else if (v.getId() == R.id.play) {
            // The play button toggles the selected window. A window with no channel info assigned
            // is left alone.
            int winIndex = mPlayManager.getSelectedWindowIndex();
            if (mPlayManager.isPlaying(winIndex)) {
                stopPlay(winIndex);
            } else {
                if (mPlayManager.getWindowChannelInfo(winIndex) != null) {
                    startPlay(winIndex);
                }
            }
        } else if (v.getId() == R.id.stream_assist) {
            changeModeStream(Stream_Assist_Type);
        } else if (v.getId() == R.id.stream_main) {
            changeModeStream(Stream_Main_Type);
        }

    }

    /**
     * Captures only once the selected window's stream has played. The file goes under
     * DCIM/Pictures, named by a seconds timestamp, so two captures in the same second share a
     * name. A return value of 0 means success, and the file is then passed to the media scanner so
     * galleries pick it up.
     */
    private void onClickCapture() {
        if (!mPlayManager.isStreamPlayed(mPlayManager.getSelectedWindowIndex())) {
            return;
        }
        int index = mPlayManager.getSelectedWindowIndex();//获取当前选中窗体索引
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Pictures/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        if (mPlayManager.snapShot(index, fileName, true) == 0) {
            toast(getText(R.string.play_capture_success) + fileName);
            MediaScannerConnection.scanFile(this, new String[]{fileName}, null, null);
        } else toast(R.string.play_capture_failed);
    }

    /**
     * Needs a played stream in the selected window. It creates the directories for both paths
     * before recording starts; the paths are only scanned if startRecord returns 0.
     */
    private void startRecord() {
        if (!mPlayManager.isStreamPlayed(mPlayManager.getSelectedWindowIndex())) {
            return;
        }
        int index = mPlayManager.getSelectedWindowIndex();
        recordPath = new String[2];
        recordPath[0] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Records/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".dav";
        recordPath[1] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Pictures/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";

        FileStorageUtil.createFilePath(null, recordPath[0]);
        FileStorageUtil.createFilePath(null, recordPath[1]);

        if (mPlayManager.startRecord(index, recordPath, 0) == 0) {
            toast(R.string.play_record_start);
            MediaScannerConnection.scanFile(this, recordPath, null, null);
        }
    }

    /**
     * Relies on recordPath having been set by startRecord. The toast shows the video path, and
     * both files are scanned after a stop that returns 0.
     */
    protected void stopRecord() {
        if (mPlayManager.stopRecord(mPlayManager.getSelectedWindowIndex()) == 0) {
            toast(getText(R.string.play_record_stop) + recordPath[0]);
            MediaScannerConnection.scanFile(this, recordPath, null, null);
        }
    }

    /**
     * Turns the manager's 0-for-success result into a boolean.
     */
    public boolean openAudio(int winIndex) {
        return mPlayManager.openAudio(winIndex) == 0;
    }

    public boolean closeAudio(int winIndex) {
        return mPlayManager.closeAudio(winIndex) == 0;
    }

    /**
     * The played-stream check and the camera ID use the selected window, while the talk itself
     * starts on winIndex. Samples are 16-bit at 8000 Hz. The progress dialog stays up until a talk
     * result message dismisses it.
     */
    private void openTalk(int winIndex) {
        if (!mPlayManager.isStreamPlayed(mPlayManager.getSelectedWindowIndex())) {
            return;
        }
        DPSTalkParam param = new DPSTalkParam();
        param.setCameraID(channelInfoMap.get(mPlayManager.getSelectedWindowIndex()).getDeviceUuid());
        try {
            param.setDpHandle(String.valueOf(dataAdapterInterface.getDPSDKEntityHandle()));
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        param.setEncodeType(14);
        param.setSampleDepth(16);
        param.setSampleRate(8000);
        param.setTalkType(1);
        param.setTransMode(1);
        DPSTalk talk = new DPSTalk(param);
        mPlayManager.startTalk(winIndex, talk);
        showProgressDialog();
    }

    /**
     * The toast appears only when stopping returns 0.
     */
    private void closeTalk(int winIndex) {
        if (mPlayManager.stopTalk(winIndex) == 0) {
            toast(R.string.play_talk_close);
        }
    }

    /**
     * Acts only when the selected window has played and is still playing. Turning PTZ on maximizes
     * a non-maximized window and sets the resume flag; turning it off restores the size only if
     * that flag was set. The text is blue while PTZ is on.
     */
    private void onClickCloud() {
        if (!mPlayManager.isStreamPlayed(mPlayManager.getSelectedWindowIndex())) {
            return;
        }
        int index = mPlayManager.getSelectedWindowIndex();
        if (!mPlayManager.isPlaying(index)) {
            return;
        }

        if (mPlayManager.isOpenPTZ(index)) {
            if (mPlayManager.setPTZEnable(index, false) == 0) {
                tvCloud.setTextColor(getResources().getColor(R.color.black));
                if (mPlayManager.isResumeFlag(index)) {
                    mPlayManager.setResumeFlag(index, false);
                    mPlayManager.resumeWindow(index);
                }
            }
        } else {
            if (mPlayManager.setPTZEnable(index, true) == 0) {
                tvCloud.setTextColor(getResources().getColor(R.color.blue));
                if (!mPlayManager.isWindowMax(index)) {
                    mPlayManager.setResumeFlag(index, true);
                    mPlayManager.maximizeWindow(index);
                }
            }
        }
    }

    /**
     * Stops the selected window and rebuilds a DPSRTCamera with the same camera ID but the
     * requested stream type, then adds it back at the same index and plays it. Recording does not
     * block the switch; it only triggers a toast. The cast requires the window's camera to be a
     * DPSRTCamera.
     */
    private void changeModeStream(int streamType) {
        if (mPlayManager.isOpenPTZ(mPlayManager.getSelectedWindowIndex())) {
            tvCloud.setTextColor(getResources().getColor(R.color.black));
        }
        if (mPlayManager.hasRecording()) {
            toast(R.string.play_record_stop_tips);
        }
        int index = mPlayManager.getSelectedWindowIndex();
        mPlayManager.stopSingle(index);

        if (mPlayManager.getWindowChannelInfo(index) != null) {
            DPSRTCamera cameraParam = (DPSRTCamera) mPlayManager.getWindowChannelInfo(index).getCameraParam();
            DPSRTCameraParam param = new DPSRTCameraParam();

            param.setCameraID(cameraParam.getCameraParam().getCameraID());
            try {
                param.setDpHandle(String.valueOf(dataAdapterInterface.getDPSDKEntityHandle()));
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            RealInfo realInfo = new RealInfo();
            realInfo.setStreamType(streamType);
            realInfo.setMediaType(3);
            realInfo.setTrackID("601");
            realInfo.setStartChannelIndex(0);
            realInfo.setSeparateNum("1");
            realInfo.setCheckPermission(true);//获取视频或语音的权限校验
            param.setRealInfo(realInfo);
            DPSRTCamera camera = new DPSRTCamera(param);

            mPlayManager.addCamera(index, camera);
            mPlayManager.playSingle(index);
        }
    }

    /**
     * The cloud button color follows the PTZ state. The stream buttons are enabled according to
     * the channel's supported stream type, or -1 when the selected index has no channel. The
     * highlight follows the stream type actually requested by the window's camera.
     */
    private void refreshBtnState() {
        int selectIndex = mPlayManager.getSelectedWindowIndex();

        if (mPlayManager.isOpenPTZ(selectIndex)) {
            tvCloud.setTextColor(getResources().getColor(R.color.blue));
        } else {
            tvCloud.setTextColor(getResources().getColor(R.color.black));
        }

        if (channelInfoMap.containsKey(selectIndex)) {
            ChannelInfo channelInfo = channelInfoMap.get(selectIndex);
            setSupportStreamTag(ChannelInfo.ChannelStreamType.getValue(channelInfo.getStreamType()));
        } else {
            setSupportStreamTag(-1);
        }

        if (mPlayManager.getWindowChannelInfo(selectIndex) != null) {
            if (mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam() != null) {
                // Each check lets a camera through if it is not of that class, or if it is of that
                // class and has a non-null parameter. The stream type is then read through a
                // DPSRTCamera cast.
                if (!(mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam() instanceof CloudRTCamera) || ((CloudBaseRTCamera) mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam()).getCameraParam() != null) {
                    if (!(mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam() instanceof ExpressRTCamera) || ((ExpressRTCamera) mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam()).getCameraParam() != null) {
                        if (!(mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam() instanceof DPSRTCamera) || ((DPSRTCamera) mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam()).getCameraParam() != null) {
                            int mode = ((DPSRTCamera) mPlayManager.getWindowChannelInfo(selectIndex).getCameraParam()).getCameraParam().getRealInfo().getStreamType();
                            switch (mode) {
                                case Stream_Main_Type:
                                    tvStreamMain.setTextColor(getResources().getColor(R.color.blue));
                                    tvStreamAssist.setTextColor(getResources().getColor(R.color.black));
                                    break;
                                case Stream_Assist_Type:
                                    tvStreamMain.setTextColor(getResources().getColor(R.color.black));
                                    tvStreamAssist.setTextColor(getResources().getColor(R.color.blue));
                                    break;
                                // On the third stream, both buttons are shown black, since neither
                                // main nor assist is playing.
                                case Stream_Third_Type:
                                    tvStreamMain.setTextColor(getResources().getColor(R.color.black));
                                    tvStreamAssist.setTextColor(getResources().getColor(R.color.black));
                                default:
                                    break;
                            }

                            return;
                        }
                    }
                }

            }
        }

        // Reached when the selected window has no camera or no camera parameter. Here the selected
        // state is cleared instead of the colors being set.
        tvStreamMain.setSelected(false);
        tvStreamAssist.setSelected(false);
    }

    /**
     * A value of 1 enables only main; 2 or 3 enable both buttons; any other value, including -1,
     * disables both.
     */
    public void setSupportStreamTag(int streamTag) {
        switch (streamTag) {
            case 1:
                tvStreamMain.setEnabled(true);
                tvStreamAssist.setEnabled(false);
                break;
            case 2:
                tvStreamMain.setEnabled(true);
                tvStreamAssist.setEnabled(true);
                break;
            case 3:
                tvStreamMain.setEnabled(true);
                tvStreamAssist.setEnabled(true);
                break;
            default:
                tvStreamMain.setEnabled(false);
                tvStreamAssist.setEnabled(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isFull) {
            isFull = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rlTitle.setVisibility(View.VISIBLE);
            llControlLayout.setVisibility(View.VISIBLE);
            initCommonWindow();
            quitFullScreen(this);
        } else {
            finish();
        }
    }

    /**
     * @description 设置全屏
     */
    public void setFullScreen(Activity activity) {
        mTv_tc_back.setVisibility(View.VISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * @description 退出全屏
     */
    public void quitFullScreen(Activity activity) {
        mTv_tc_back.setVisibility(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
