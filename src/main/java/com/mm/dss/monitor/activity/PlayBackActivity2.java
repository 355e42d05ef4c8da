/*
 * Plays back recorded video for one channel from a channel list passed in the intent, chosen by
 * month and day. At start, a background thread asks which days of the month have records, and
 * those flags fill a horizontal day list. Clicking a flagged day queries that day's records on
 * another thread. The results come back as message codes on mPlayBackHander, which draws the time
 * bar, builds a playback camera for PlayManagerProxy and, 500 ms after play starts, seeks to the
 * start of the range. Player status callbacks become messages on the same handler, so view updates
 * run on the main thread, with mCalendar, recordInfos and the record start and end times shared
 * across these steps.
 */
package com.mm.dss.monitor.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.adapter.DataAdapterInterface;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.dahua.dhcommon.utils.TimeDataHelper;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DPSPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DPSPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.DPSRecordFile;
import com.android.dahua.dhplaycomponent.camera.inner.PlayBackInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lvfq.pickerview.utils.PickerUtil;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.adapter.DataListAdapter;
import com.mm.dss.monitor.base.BaseActivity;
import com.mm.dss.monitor.playback.controlbar.RemotePortaitControlBar;
import com.mm.dss.monitor.utils.AnimationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick method dispatches, by view id, every button that
 * initView registers.
 */
public class PlayBackActivity2 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PlayBackActivity_smz";

    /**
     * Message codes shared by both handlers: 0 to 9 and 15 are posted by iMediaPlayListener for
     * player statuses, 17 to 19 carry background query results, 20 is handled by mHandler, and 21
     * is the delayed seek posted by startPlayBack.
     */
    public static final int KEY_Handler_Stream_Start_Request = 0;
    public static final int KEY_Handler_Stream_Played = 1;
    public static final int KEY_Handler_First_Frame = 2;
    public static final int KEY_Handler_Net_Error = 3;
    public static final int KEY_Handler_Play_Failed = 4;
    public static final int KEY_Handler_Play_End = 5;
    public static final int KEY_Handler_Bad_File = 6;
    public static final int KEY_Handler_Seek_Success = 7;
    public static final int KEY_Handler_Seek_Cross_Border = 8;
    public static final int KEY_Handler_Seek_failed = 9;
    public static final int KEY_Handler_Play_Unknow = 15;
    public static final int KEY_Handler_Get_mask = 17;
    public static final int KEY_Handler_Get_Data = 18;
    public static final int KEY_Handler_Set_Data = 19;
    public static final int KEY_Handler_START_PALY = 20;
    public static final int KEY_Handler_BACK_PALY_DELAY = 21;

    private PlayWindow mPlayWin;
    private TextView mBack;

    /**
     * Created in initData with the single play window; every call passes getSelectedWindowIndex(),
     * and that index also picks the channel out of channelInfoList.
     */
    protected PlayManagerProxy mPlayManager;//播放控制类
    /**
     * Assigned only by startRecord, with the video path at 0 and the picture path at 1; stopRecord
     * reads index 0, so it depends on an earlier startRecord.
     */
    protected String[] recordPath;
    /**
     * Built by createPlayBackHandler in initData; it is null until then, which is why
     * iMediaPlayListener checks it before posting.
     */
    protected Handler mPlayBackHander;
    /**
     * The full-screen helpers work only after initView has assigned it.
     */
    private TextView mTv_tc_back;
    private ImageView mFull;
    private ImageView tvPause;
    private TextView tvMutipleAdd;
    private RemotePortaitControlBar timeBar;
    private TextView tvNextMonth;
    private TextView tvPreMonth;
    private TextView tvDataTime;
    private RecyclerView rvDataList;
    private DataListAdapter dataListAdapter;
    private LinearLayout llControlLayout;
    private RelativeLayout rlTitle;
    /**
     * Read from the intent extra "channel_info_list" and indexed by the selected window index to
     * get the channel code for queries and playback.
     */
    private List<ChannelInfo> channelInfoList;
    private DataAdapterInterface dataAdapterInterface;
    private Calendar mCalendar;
    /**
     * Today's date, taken once in initData with a 1-based month; onClickMonthNext compares
     * mCalendar against it.
     */
    private int mCurrentYear, mCurrentMonth, mCurrentDay;
    /**
     * Written by the query thread in queryRecord and read on the main thread once its message
     * arrives; null or empty means there is nothing to play.
     */
    private List<RecordInfo> recordInfos = null;
    /**
     * Platform-side file list rebuilt from recordInfos by recordToDpsRecord; startPlayBack refuses
     * Platform playback when this list is null or empty.
     */
    private List<DPSRecordFile> dpsRecordFiles;
    private RecordInfo.RecordResource recordResource = RecordInfo.RecordResource.Device;
    /**
     * Index into the speed list 0..6; 3 stands for 1X.
     */
    private int speedIndex = 3;
    /**
     * Start and end of the range to play, in seconds (the logs multiply by 1000 for display); -1
     * means unset and makes startPlayBack return early for Device records.
     */
    private long mRecordStartTime = -1;
    private long mRecordEndTime = -1;



    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     * Every message first dismisses the progress dialog, and only codes 1 and 20 do more here; the
     * code 2 posted by onPlayerTimeAndStamp ends at that dismissal.
     */
    private Handler mHandler = new Handler() {


        public void handleMessage(Message msg) {
            dissmissProgressDialog();
            switch (msg.what) {
                case KEY_Handler_Stream_Played:
                    // Same day-flag array as KEY_Handler_Get_mask; an array of length 1 or less is
                    // ignored.
                    boolean[] mark = (boolean[]) msg.obj;
                    if (dataListAdapter != null && mark.length > 1) {
                        dataListAdapter.setDataSet(mark, mCalendar);
                        dataListAdapter.notifyDataSetChanged();
                    }
                    break;
                case KEY_Handler_START_PALY:   //开始回放
                    // Same range rule as startBackPlay uses for KEY_Handler_Get_Data, but without
                    // clearing or redrawing the time bar.
                    if (recordInfos != null && recordInfos.size() > 0) {
                        if (recordResource == RecordInfo.RecordResource.Device) {
                            mRecordStartTime = recordInfos.get(mPlayManager.getSelectedWindowIndex()).getStartTime();
                            mRecordEndTime = recordInfos.get(recordInfos.size() - 1).getEndTime();
                        } else {
                            recordToDpsRecord();
                        }
                        startPlayBack();
                    }
                    break;
            }
        }
    };
    /**
     * Starts false and is set only to true, by startBackPlay and startPlayBack, and never back;
     * playScroll and onClickPausePlay refuse to act until the first playback has started.
     */
    private boolean mIsPlaying = false;


    /**
     * Builds a single slice from start to end, both given in seconds and scaled to milliseconds,
     * so gaps between records are not split out. Example: 1000 and 4500 give one pair of calendars
     * at 1,000,000 ms and 4,500,000 ms.
     */
    public ArrayList<Pair<Calendar, Calendar>> getTimeSlices(long start, long end) {
        ArrayList<Pair<Calendar, Calendar>> mTimeSliceList = new ArrayList<>();
        Calendar startCalendar = Millis2Calendar(start * 1000);
        Calendar endCalendar = Millis2Calendar(end * 1000);
        mTimeSliceList.add(new Pair<>(startCalendar, endCalendar));
        return mTimeSliceList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back);
        // initView must run before initData, because initData hands mPlayWin to the play manager
        // and writes to views such as tvDataTime.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that a queued query result or the 500 ms delayed seek is
        // not handled after the play manager has been released.
        mPlayManager.unitPlayManager();
        mPlayBackHander.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here also swaps the pause button to its play icon. onResume only calls super,
        // so playback stays stopped until the pause button's startPlay path replays the camera
        // already added.
        stopPlay(mPlayManager.getSelectedWindowIndex());
    }


    private void initView() {
        mBack = findViewById(R.id.tv_back);
        mTv_tc_back = findViewById(R.id.tv_tc_back);
        rlTitle = findViewById(R.id.playonback_title);
        llControlLayout = findViewById(R.id.playonback_control_layout);
        timeBar = findViewById(R.id.portait_control);


        mPlayWin = findViewById(R.id.play_window);
        mFull = findViewById(R.id.full);
        tvPause = findViewById(R.id.pause);
        tvMutipleAdd = findViewById(R.id.speedAdd);
        tvPreMonth = findViewById(R.id.preMonth);
        tvNextMonth = findViewById(R.id.nextMonth);
        tvDataTime = findViewById(R.id.dataTime);
        rvDataList = findViewById(R.id.data_list);
        mBack.setOnClickListener(this);
        mTv_tc_back.setOnClickListener(this);
        mFull.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        tvMutipleAdd.setOnClickListener(this);
        tvPreMonth.setOnClickListener(this);
        tvNextMonth.setOnClickListener(this);


        //回放时间条滑动的监听
        timeBar.setScrollListener(this);

        // Horizontal layout so the month's days scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDataList.setLayoutManager(linearLayoutManager);
        // isFull is still false at this point, so the play window starts at the 3:5 height.
        initCommonWindow();
    }

    private void initData() {
        // Unchecked cast of the serializable extra; the rest of the class indexes into this list
        // without a null check, so the starting intent must carry it.
        channelInfoList = (List<ChannelInfo>) getIntent().getSerializableExtra("channel_info_list");
        dataAdapterInterface = DataAdapterImpl.getInstance();
        // The handler is created before the play manager and before any background query starts,
        // since all of them post to it.
        mPlayBackHander = createPlayBackHandler();
        mPlayManager = new PlayManagerProxy();
        mPlayManager.init(this, 1, 1, mPlayWin);


        //日历控件数据
        mCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 for the month.
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        dataListAdapter = new DataListAdapter(this);

        dataListAdapter.setOnItemClickLinstener(new DataListAdapter.OnItemClickLinstener() {
            @Override
            public void onItemClick(int position) {
                // mDataSet holds the flags from getRecordMask; only flagged days start a query.
                if (dataListAdapter.mDataSet[position]) {
                    //点击文件开始播放
                    // day 即为日历上点击的数字，将日期号码设置为mCalendar的日期
                    long day = dataListAdapter.getItemId(position) + 1;
                    mCalendar.set(Calendar.DAY_OF_MONTH, (int) day);
                    Log.d(TAG, "day----获取某一天-----" + day);

                    //拿到当前日期的 开始时间戳 以及结束时间戳 去获取录像
                    long startTime = TimeDataHelper.getStartTimeByDay(mCalendar) / 1000;
                    long endTime = TimeDataHelper.getEndTimeByDay(mCalendar) / 1000;
                    Log.d(TAG, "startTime----******-----" + startTime * 1000 + "-----" + TimeDataHelper.getDateEN(startTime * 1000));
                    Log.d(TAG, "endTime----******-----" + endTime * 1000 + "-----" + TimeDataHelper.getDateEN(endTime * 1000));

                    // The query runs on a worker thread; its result arrives as
                    // KEY_Handler_Get_Data on mPlayBackHander, which calls startBackPlay.
                    queryRecord(startTime, endTime, KEY_Handler_Get_Data);

                } else {
                    toast("当前日期无监控录像,请选择其它的日期！");
                }
            }
        });
        rvDataList.setAdapter(dataListAdapter);

        mPlayManager.setOnOperationListener(iOperationListener);
        mPlayManager.setOnMediaPlayListener(iMediaPlayListener);
        // Shows the month label first, then fetches the day flags for that month.
        setDateLineText();

        // Device records are queried first; startBackPlay and startPlayBack branch on this value.
        recordResource = RecordInfo.RecordResource.Device;
        getRecordMask();

    }

    /**
     * 回放时间条滑动的监听
     */
    public void playScroll(Calendar calendar) {
        Log.d(TAG, "拖动时间进度条的监听 mIsPlaying = " + mIsPlaying);
        if (!mIsPlaying) {
            Toast.makeText(this, "请先打开视频通道", Toast.LENGTH_SHORT).show();
            return;
        }


        // Joins the selected day from mCalendar with the hour, minute and second from the time
        // bar. Example: day 12 of the shown month and 14:30:05 give that day at 14:30:05. Fields
        // not set here, such as milliseconds, keep their values from getInstance(), and the
        // division by 1000 in playBackByTime drops them.
        Calendar tempCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        tempCalendar.set(year, month, day, hour, minute, second);

        Calendar calendars = Calendar.getInstance();

        long tempCalendarTime = tempCalendar.getTimeInMillis();
        long calendarsTime = calendars.getTimeInMillis();

        Log.d(TAG, "tempCalendar-----" + tempCalendarTime + "--calendars---" + calendarsTime);

        // Times at or after now are refused, because no recording can exist for them yet.
        if (tempCalendarTime >= calendarsTime) {
            Toast.makeText(this, "视频录像还未生成", Toast.LENGTH_SHORT).show();
            return;
        }

        playBackByTime(tempCalendar);

    }

    /**
     * Seeks the selected window to the given instant; the day's end time is computed only for the
     * log lines.
     */
    public void playBackByTime(Calendar calendar) {
        Log.i(TAG, "playBackByTime--calendar:" + calendar.get(Calendar.HOUR_OF_DAY) + "時:" + calendar.get(Calendar.MINUTE) + "分:" + calendar.get(Calendar.SECOND) +
                "秒:");

        // The calendar's exact instant, not a day boundary, so the seek lands on the chosen
        // second. Seconds are what seekByTime receives here.
        long startTime = getTimeInMillis(calendar) / 1000;
        long endTime = TimeDataHelper.getEndTimeByDay(calendar) / 1000;
        mPlayManager.seekByTime(mPlayManager.getSelectedWindowIndex(), startTime);

        Log.d(TAG, "startTime----playBackByTime-----" + startTime * 1000 + "-----" + TimeDataHelper.getDateEN(startTime * 1000));
        Log.d(TAG, "endTime----playBackByTime-----" + endTime * 1000 + "-----" + TimeDataHelper.getDateEN(endTime * 1000));

    }


    /**
     * The calendar's instant in milliseconds; playBackByTime relies on that to seek to an exact
     * second.
     */
    public static long getTimeInMillis(Calendar instance) {
        return instance.getTimeInMillis();
    }


    /**
     * Returns a Calendar in the default time zone for an epoch-millisecond value.
     */
    private Calendar Millis2Calendar(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }


    /**
     * Sizes the play window to the full display in full screen; otherwise it uses the display
     * width with a height of 3/5 of that width. Example: 1080 px wide gives 1080 by 648.
     */
    public void initCommonWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        // getRealMetrics, available from API 17, includes the system bars in the size; older
        // versions fall back to getMetrics.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(dm);
        } else {
            display.getRealMetrics(dm);
        }
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        if (!isFull) {
            heightPixels = widthPixels * 3 / 5;
        }
        // The cast requires the play window's parent layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPlayWin.getLayoutParams();
        layoutParams.width = widthPixels;
        layoutParams.height = heightPixels;
        mPlayWin.setLayoutParams(layoutParams);
        mPlayWin.forceLayout(widthPixels, heightPixels);
    }


    /**
     * Queries the selected channel's records between beginTime and endTime (seconds) on a new
     * thread and reports through mPlayBackHander. It posts KEY_Handler_Get_Data with no payload,
     * KEY_Handler_Set_Data with beginTime boxed as a Long, or KEY_Handler_Net_Error on a
     * BusinessException. Any other what value stores recordInfos and posts nothing.
     */
    private void queryRecord(long beginTime, long endTime, int what) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "startTime----queryRecord-----" + beginTime * 1000 + "-----" + TimeDataHelper.getDateEN(beginTime * 1000));
                    Log.d(TAG, "endTime----queryRecord-----" + endTime * 1000 + "-----" + TimeDataHelper.getDateEN(endTime * 1000));
                    // recordInfos is written here, off the main thread, before the message is
                    // posted.
                    recordInfos = dataAdapterInterface.queryRecord(channelInfoList.get(mPlayManager.getSelectedWindowIndex()).getChnSncode(), recordResource,
                            RecordInfo.RecordEventType.All, beginTime, endTime, RecordInfo.StreamType.All_Type);
                    if (what == KEY_Handler_Get_Data) {
                        mPlayBackHander.sendEmptyMessage(what);
                    } else if (what == KEY_Handler_Set_Data) {
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = beginTime;
                        mPlayBackHander.sendMessage(msg);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Net_Error);
                }
            }
        }).start();
    }

    /**
     * Turns the fetched records into a play range and starts playback, or shows a message when no
     * records came back.
     */
    public void startBackPlay(int what, Message msg) {
        if (recordInfos != null && recordInfos.size() > 0) {
            //视频已经播放
            mIsPlaying = true;
            Log.d(TAG, "mIsPlaying----******-----" + mIsPlaying);
            // For Device records, the range starts at the record at the selected window's index
            // (or at the boxed begin time for KEY_Handler_Set_Data) and ends at the last record's
            // end. Example: records 1000–2000 and 3000–4500 at index 0 give 1000 to 4500.
            if (recordResource == RecordInfo.RecordResource.Device) {
                if (what == KEY_Handler_Set_Data) {
                    mRecordStartTime = (long) msg.obj;
                } else if (what == KEY_Handler_Get_Data) {
                    // Only a fresh day query clears the time bar and, further down, redraws it
                    // with one slice and the day.
                    timeBar.clear();
                    mRecordStartTime = recordInfos.get(mPlayManager.getSelectedWindowIndex()).getStartTime();
                }
                mRecordEndTime = recordInfos.get(recordInfos.size() - 1).getEndTime();
                Log.d(TAG, "mRecordStartTime----******-----" + mRecordStartTime + "-----" + TimeDataHelper.getDateEN(mRecordStartTime * 1000));
                Log.d(TAG, "mRecordEndTime----******-----" + mRecordEndTime + "-----" + TimeDataHelper.getDateEN(mRecordEndTime * 1000));

                if (what == KEY_Handler_Get_Data) {
                    //绘制录像时间条
                    setTimeSlices(getTimeSlices(mRecordStartTime, mRecordEndTime));
                    timeBar.setDate(mCalendar);
                }
            } else {
                // Platform records are played as a file list instead of a time range.
                recordToDpsRecord();
            }
            startPlayBack();
        } else {
            toast("当前日期无监控录像,请选择其它的日期！");
        }
    }

    protected void setTimeSlices(ArrayList<Pair<Calendar, Calendar>> timeSlices) {
        if (timeSlices != null) {
            timeBar.setTimeSlices(timeSlices);
        }
    }


    //播放回放
    private void startPlayBack() {
        // Device playback needs a channel and both range ends set; Platform playback needs a
        // non-empty file list.
        if (recordResource == RecordInfo.RecordResource.Device) {
            if (channelInfoList.size() == 0 || mRecordStartTime == -1 || mRecordEndTime == -1) {
                return;
            }
        } else if (recordResource == RecordInfo.RecordResource.Platform) {
            if (dpsRecordFiles == null || dpsRecordFiles.size() == 0) {
                return;
            }
        }
        // Any stream already in the selected window is stopped before its camera is replaced.
        if (mPlayManager != null && mPlayManager.isPlaying(mPlayManager.getSelectedWindowIndex())) {
            stopBackPlay(mPlayManager.getSelectedWindowIndex());
        }
        DPSPBCameraParam dpsPBCameraParam = new DPSPBCameraParam();
        String cameraID = mPlayManager != null ? channelInfoList.get(mPlayManager.getSelectedWindowIndex()).getChnSncode() : null;
        dpsPBCameraParam.setCameraID(cameraID);
        // A failure to get the handle is only printed; the camera is still built, without a
        // handle.
        try {
            String handle = String.valueOf(dataAdapterInterface.getDPSDKEntityHandle());
            dpsPBCameraParam.setDpHandle(handle);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        PlayBackInfo playBackInfo = new PlayBackInfo();
        playBackInfo.setIsBack(false);
        if (mPlayManager != null) {
            // The window's current progress, cast to int, is passed as the needed begin time.
            playBackInfo.setNeedBeginTime((int) mPlayManager.getCurrentProgress(mPlayManager.getSelectedWindowIndex()));
        }


        if (recordResource == RecordInfo.RecordResource.Device) {
            Log.d(TAG, "mRecordStartTime----最后设置----" + mRecordStartTime + "-----" + TimeDataHelper.getDateEN(mRecordStartTime * 1000));
            Log.d(TAG, "mRecordEndTime----最后设置-----" + mRecordEndTime + "-----" + TimeDataHelper.getDateEN(mRecordEndTime * 1000));

            // Range ends are epoch seconds, narrowed to int for PlayBackInfo.
            playBackInfo.setBeginTime((int) mRecordStartTime);
            playBackInfo.setEndTime((int) mRecordEndTime);
            playBackInfo.setPlayBackByTime(true);
        } else {
            playBackInfo.setPlayBackByTime(false);
            playBackInfo.setRecordFileList(dpsRecordFiles);
        }
        dpsPBCameraParam.setPlayBackInfo(playBackInfo);
        DPSPBCamera dpspbCamera = new DPSPBCamera(dpsPBCameraParam);
        if (mPlayManager != null) {
            // addCamera binds the camera to the window and playSingle starts it; both use the same
            // selected index.
            mPlayManager.addCamera(mPlayManager.getSelectedWindowIndex(), dpspbCamera);
            mPlayManager.playSingle(mPlayManager.getSelectedWindowIndex());
        }

        // The seek does not happen here: after 500 ms the KEY_Handler_BACK_PALY_DELAY case of
        // mPlayBackHander calls seekByTime with mRecordStartTime + 1 (seconds).
        mPlayBackHander.sendEmptyMessageDelayed(KEY_Handler_BACK_PALY_DELAY, 500);
        mIsPlaying = true;

        // Each new playback resets the speed to 1X, keeping the label, speedIndex and player speed
        // in step.
        speedIndex = 3;
        tvMutipleAdd.setText("1X");
        changeMutiple();
        // The dialog is dismissed by the next status callback or handler message, such as the
        // delayed seek.
        showProgressDialog();
    }


    /**
     * Rebuilds dpsRecordFiles in place from recordInfos, one file per record, reusing the list
     * after the first call. A null disk id becomes an empty string, and start and end times are
     * narrowed to int.
     */
    private void recordToDpsRecord() {
        if (dpsRecordFiles == null) {
            dpsRecordFiles = new ArrayList<>();
        } else {
            dpsRecordFiles.clear();
        }

        for (RecordInfo record : recordInfos) {
            DPSRecordFile recordFile = new DPSRecordFile();
            recordFile.setSsId(record.getSsId());
            recordFile.setFileHandler(record.getFileHandle());
            recordFile.setDiskId(record.getDiskId() == null ? "" : record.getDiskId());
            recordFile.setFileName(record.getFileName());
            recordFile.setRecordSource(3);
            recordFile.setBeginTime((int) record.getStartTime());
            recordFile.setEndTime((int) record.getEndTime());

            dpsRecordFiles.add(recordFile);
        }
    }


    private void startPlay(int index) {
        // Replays the camera already in the window and shows the pause icon without waiting for a
        // status callback.
        mPlayManager.playSingle(index);
        tvPause.setImageResource(R.mipmap.play_online_ver_suspend_normal);
    }

    /**
     * 停止播放
     *
     * @param index
     */
    private void stopPlay(int index) {
        mPlayManager.stopSingle(index);
        tvPause.setImageResource(R.mipmap.play_online_ver_play_normal);
    }

    /**
     * 暂时停止播放
     *
     * @param index
     */
    private void stopBackPlay(int index) {
        Log.i(TAG, "暂时停止回放");
        // Unlike stopPlay, this leaves the button icon alone, since startPlayBack starts a new
        // stream right after.
        mPlayManager.stopSingle(index);
    }

    @Override
    public void onClick(View v) {
        // v.getId() and id are the same value; the first matching branch wins.
        int id = v.getId();
        if (id == R.id.capture) {
            onClickCapture();
        } else if (v.getId() == R.id.tv_tc_back) {
            // Leaves full screen: switches to portrait, shows the title and controls, returns the
            // window to the 3:5 height, then clears the full-screen flags.
            isFull = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rlTitle.setVisibility(View.VISIBLE);
            llControlLayout.setVisibility(View.VISIBLE);
            initCommonWindow();
            quitFullScreen(this);
        } else if (v.getId() == R.id.preMonth) {
            //当前月份的前一个月
            onClickMonthPre();
        } else if (v.getId() == R.id.nextMonth) {
            onClickMonthNext();
        } else if (id == R.id.pause) {
            onClickPausePlay();
        } else if (id == R.id.tv_tc_back) {
            isFull = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rlTitle.setVisibility(View.VISIBLE);
            llControlLayout.setVisibility(View.VISIBLE);
            initCommonWindow();
            quitFullScreen(this);
        } else if (v.getId() == R.id.tv_back) {
            this.finish();
            AnimationUtil.finishActivityAnimation(this);
        } else if (id == R.id.speedAdd) {
            // An item's position in this array is the index stored in speedIndex and decoded by
            // changeMutiple, so the order of the two must match.
            String[] str = {"1/8X", "1/4X", "1/2X", "1X", "2X", "4X", "8X"};
            final ArrayList<String> typeList = new ArrayList<>();
            Collections.addAll(typeList, str);
            // The wheel returns the chosen position, and that position becomes speedIndex
            // directly.
            PickerUtil.alertBottomWheelOption(this, typeList, new PickerUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int options1) {
                    tvMutipleAdd.setText(typeList.get(options1));
                    speedIndex = options1;
                    changeMutiple();
                }
            });


        } else if (id == R.id.full) {
            // isFull must be set before initCommonWindow, which reads it to choose the full
            // display height.
            isFull = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rlTitle.setVisibility(View.GONE);
            llControlLayout.setVisibility(View.GONE);
            initCommonWindow();
            setFullScreen(this);
        }
    }

    /**
     * 设置为全屏
     */
    public void setFullScreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar; FLAG_FORCE_NOT_FULLSCREEN is cleared because it
        // would override that.
        mTv_tc_back.setVisibility(View.VISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    public void quitFullScreen(Activity activity) {
        // Reverses setFullScreen: the force flag is added and FLAG_FULLSCREEN is cleared.
        mTv_tc_back.setVisibility(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 点击抓拍按钮
     */
    private void onClickCapture() {
        // Only a window whose stream is already playing can be captured; otherwise nothing
        // happens.
        if (mPlayManager.isStreamPlayed(mPlayManager.getSelectedWindowIndex())) {
            int index = mPlayManager.getSelectedWindowIndex();
            // The file goes under DCIM/Pictures and is named by local time to the second in the
            // form yyyyMMddHHmmss.jpg.
            String pictureName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Pictures/" + new
                    SimpleDateFormat
                            ("yyyyMMddHHmmss").format(new Date()) + ".jpg";

            // A return of 0 means success; the media scanner is then told about the file so
            // gallery apps can list it.
            if (mPlayManager.snapShot(index, pictureName, true) == 0) {
                toast(getText(R.string.play_capture_success) + pictureName);
                MediaScannerConnection.scanFile(this, new String[]{pictureName}, null, null);
            } else {
                toast(R.string.play_capture_failed);
            }
        }
    }

    /**
     * 点击录像按钮
     */
    private void onClickRecord() {
        // Toggles recording on the selected window; a recording elsewhere only triggers a notice,
        // and this window's recording starts anyway.
        if (mPlayManager.isRecording(mPlayManager.getSelectedWindowIndex())) {
            stopRecord();
        } else {
            if (mPlayManager.hasRecording()) {
                toast(R.string.play_back_recording);
            }
            startRecord();
        }
    }

    /**
     * 开始录像
     */
    private void startRecord() {
        if (mPlayManager.isStreamPlayed(mPlayManager.getSelectedWindowIndex())) {
            int index = mPlayManager.getSelectedWindowIndex();
            // Index 0 is the .dav video and index 1 a .jpg picture, both named by the current time
            // to the second.
            recordPath = new String[2];
            recordPath[0] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Records/" +
                    new
                            SimpleDateFormat
                                    ("yyyyMMddHHmmss").format(new Date()) + ".dav";
            recordPath[1] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Pictures/" +
                    new
                            SimpleDateFormat
                                    ("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            if (mPlayManager.startRecord(index, recordPath, 0) == 0) {
                toast(R.string.play_record_start);
                MediaScannerConnection.scanFile(this, recordPath, null, null);
            }
        }
    }

    /**
     * 结束录像
     */
    protected void stopRecord() {
        // Reports recordPath[0] from the last startRecord and rescans both paths.
        if (mPlayManager.stopRecord(mPlayManager.getSelectedWindowIndex()) == 0) {
            toast(getText(R.string.play_record_stop) + recordPath[0]);
            MediaScannerConnection.scanFile(this, recordPath, null, null);
        }
    }

    /**
     * 点击声音按钮
     */
    private void onClickSound() {
        // If audio is open and closing it succeeds, that is the whole action. Otherwise, including
        // when closing fails, audio is opened, with a notice first if a talk session is active.
        int index = mPlayManager.getSelectedWindowIndex();
        if (mPlayManager.isPlaying(index)) {
            if (mPlayManager.isOpenAudio(index) && closeAudio(index)) {
                return;
            }
            if (mPlayManager.hasTalking()) {
                toast(R.string.play_talk_close);
            }
            openAudio(index);
        }
    }

    /**
     * 打开声音
     */
    public boolean openAudio(int index) {
        // Returns true when the manager reports 0.
        if (mPlayManager.openAudio(index) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 关闭声音
     */
    public boolean closeAudio(int index) {
        if (mPlayManager.closeAudio(index) == 0) {
            return true;
        }
        return false;
    }


    /**
     * 暂停和回复视频播放
     */
    private void onClickPausePlay() {
        // Does nothing without channels; before the first playback it asks the user to pick a
        // date.
        if (channelInfoList.size() == 0) {
            return;
        }
        if (!mIsPlaying) {
            Toast.makeText(this, "请选择播放的日期!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A paused window resumes, a playing one pauses, and a stopped one (for example after
        // onStop or a failure) restarts through startPlay. The icon changes only when resume or
        // pause returns 0.
        if (mPlayManager.isPause(mPlayManager.getSelectedWindowIndex())) {
            if (mPlayManager.resume(mPlayManager.getSelectedWindowIndex()) == 0) {
                tvPause.setImageResource(R.mipmap.play_online_ver_suspend_normal);
                Log.d(TAG, "onClickPausePlay--播放: ");
            }
        } else {
            if (mPlayManager.isPlaying(mPlayManager.getSelectedWindowIndex())) {
                if (mPlayManager.pause(mPlayManager.getSelectedWindowIndex()) == 0) {
                    tvPause.setImageResource(R.mipmap.play_online_ver_play_normal);
                }
            } else {
                startPlay(mPlayManager.getSelectedWindowIndex());
            }
        }
    }


    /**
     * 设置播放倍速
     *
     */
    private void changeMutiple() {

        // Maps speedIndex to a factor. The (float) cast applies to the 1 before dividing, so 1/8
        // gives 0.125 rather than integer 0. An index outside 0..6 keeps 1. Example: index 2 gives
        // 0.5.
        float mutiple = 1;
        switch (speedIndex) {
            case 0:
                mutiple = (float) 1 / 8;
                break;
            case 1:
                mutiple = (float) 1 / 4;
                break;
            case 2:
                mutiple = (float) 1 / 2;
                break;
            case 3:
                mutiple = 1;
                break;
            case 4:
                mutiple = 2;
                break;
            case 5:
                mutiple = 4;
                break;
            case 6:
                mutiple = 8;
                break;
        }
        if (mPlayManager != null) {
            mPlayManager.setPlaySpeed(mPlayManager.getSelectedWindowIndex(), mutiple);
        }
        // The button state is refreshed only when returning to normal speed.
        if (mutiple == 1) {
            refreshBtnState();
        }

    }


    private void onClickMonthPre() {
        // Setting day 1 before moving a month keeps the calendar on the new month's first day
        // rather than a day clamped by add, and that date is what getRecordMask sends.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.add(Calendar.MONTH, -1);
        setDateLineText();
        getRecordMask();
    }

    private void onClickMonthNext() {
        // Blocked when the shown month is in the current year and not before the current month.
        // Example: current month 5 and shown month 5 give 5 <= 5, so a notice appears; shown month
        // 4 gives 5 <= 4 false, so it advances. A shown month in another year always advances.
        if ((mCurrentYear == mCalendar
                .get(Calendar.YEAR)) && (mCurrentMonth <= mCalendar
                .get(Calendar.MONTH) + 1)) {
            toast(R.string.play_back_record_not_create);
        } else {
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.add(Calendar.MONTH, 1);
            setDateLineText();
            getRecordMask();
        }
    }


    /**
     * Handles player statuses, query results and the delayed seek on the main thread; every
     * message dismisses the progress dialog first and refreshes the pause button after its case.
     */
    private Handler createPlayBackHandler() {
        return new Handler() {
            public void handleMessage(Message mesg) {
                dissmissProgressDialog();
                switch (mesg.what) {
                    // Start request, seek results and first frame need nothing beyond the common
                    // dismiss and refresh.
                    case KEY_Handler_Stream_Start_Request:  //0
                    case KEY_Handler_Seek_failed:
                    case KEY_Handler_Seek_Success:
                    case KEY_Handler_First_Frame:
                        break;
                    case KEY_Handler_Stream_Played:
                        // Audio is opened once the stream is playing.
                        openAudio(mPlayManager.getSelectedWindowIndex());
                        break;
                    case KEY_Handler_Play_Failed:
                    case KEY_Handler_Bad_File:
                        stopPlay(mPlayManager.getSelectedWindowIndex());
                        break;
                    case KEY_Handler_Play_Unknow:
                        stopPlay(mPlayManager.getSelectedWindowIndex());
                        break;
                    case KEY_Handler_Play_End:
                        refreshBtnState();
                        break;
                    case KEY_Handler_Seek_Cross_Border:  //8
                        stopPlay(mPlayManager.getSelectedWindowIndex());
                        break;
                    case KEY_Handler_Net_Error:
                        toast(R.string.play_net_error);
                        stopPlay(mPlayManager.getSelectedWindowIndex());
                        break;
                    case KEY_Handler_BACK_PALY_DELAY:
                        // Seeks one second past the range start; startPlayBack posts this 500 ms
                        // after playSingle.
                        mPlayManager.seekByTime(mPlayManager.getSelectedWindowIndex(), mRecordStartTime + 1);
                        break;
                    case KEY_Handler_Get_mask:
                        boolean[] mark = (boolean[]) mesg.obj;
                        // The array from getRecordMask has 31 entries, so it always passes this
                        // length check.
                        if (dataListAdapter != null && mark.length > 1) {
                            dataListAdapter.setDataSet(mark, mCalendar);
                            dataListAdapter.notifyDataSetChanged();
                            Log.d(TAG, "dataListAdapter.setDataSet----******-----" + mCalendar + "");
                        }
                        break;
                    case KEY_Handler_Get_Data:   //获取某个日期此处所有的文件集合
                        startBackPlay(KEY_Handler_Get_Data, mesg);
                        break;
                    case KEY_Handler_Set_Data:
                        startBackPlay(KEY_Handler_Set_Data, mesg);
                        break;
                }
                refreshBtnState();
            }
        };
    }


    private void setDateLineText() {
        // Shows a zero-padded year and a 1-based month; month index 2, for example, shows as 03.
        tvDataTime.setText(String.format("%04d-%02d", mCalendar
                .get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
    }

    private void clearPlayInfo() {
        // Resets to the -1 sentinels that startPlayBack rejects and empties the file list.
        mRecordStartTime = -1;
        mRecordEndTime = -1;
        if (dpsRecordFiles != null) {
            dpsRecordFiles.clear();
        }
    }

    /**
     * Asks on a worker thread which days of mCalendar's month have records, then posts the flags
     * as KEY_Handler_Get_mask, or KEY_Handler_Net_Error on failure.
     */
    private void getRecordMask() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mCalendar is read on the worker thread when it runs; its instant in seconds is
                // sent as the query date.
                Date date = mCalendar.getTime();
                Log.d(TAG, "getRecordMask--mCalendar.getTime(): " + date);
                ChannelInfo channelInfo = channelInfoList.get(mPlayManager.getSelectedWindowIndex());
                try {
                    String dateReleaseRecord = dataAdapterInterface.queryRecordDate(channelInfo.getChnSncode(), recordResource,
                            RecordInfo.RecordEventType.All, date.getTime() / 1000);

                    if (dateReleaseRecord != null) {
                        // The reply is a comma-separated list in which "1" marks a day with
                        // records. Example: "1,0,1" sets mark[0] and mark[2], flagging days 1 and
                        // 3, and every other entry of the 31 stays false.
                        String[] datesArray = dateReleaseRecord.split(",");
                        Log.d(TAG, "getRecordMask--datesArray: " + Arrays.toString(datesArray));
                        final boolean[] mark = new boolean[31];
                        for (int i = 0; i < datesArray.length; i++) {
                            mark[i] = datesArray[i].equals("1");  //0表示无数据，1表示有录像
                        }
                        Log.d(TAG, "get mark: " + Arrays.toString(mark));
                        Message msg = new Message();
                        msg.what = KEY_Handler_Get_mask;
                        msg.obj = mark;
                        mPlayBackHander.sendMessage(msg);
                    } else {
                        // A null reply posts nothing, so the day flags keep their previous values.
                        toast("获取数据失败!");
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Net_Error);
                }
            }
        }).start();
    }


    /**
     * True while in landscape full screen; initCommonWindow and onBackPressed branch on it.
     */
    private boolean isFull = false;


    @Override
    public void onBackPressed() {
        // Back first leaves full screen using the same steps as the tv_tc_back button; only in
        // portrait does it close the activity.
        if (isFull) {
            isFull = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rlTitle.setVisibility(View.VISIBLE);
            llControlLayout.setVisibility(View.VISIBLE);
            initCommonWindow();
            quitFullScreen(this);
        } else {
            finish();
            AnimationUtil.finishActivityAnimation(this);
        }
    }


    /**
     * Turns each player status into a message code on mPlayBackHander so the handling runs on the
     * main thread; statuses without a branch are dropped.
     */
    private IMediaPlayListener iMediaPlayListener = new IMediaPlayListener() {
        @Override
        public void onPlayeStatusCallback(int index, PlayStatusType playStatusType, int resultCode) {
            // The progress dialog is dismissed on every status, before the status is forwarded.
            dissmissProgressDialog();
            if (playStatusType == PlayStatusType.eStreamStartRequest) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Stream_Start_Request);
                }
            } else if (playStatusType == PlayStatusType.eStreamPlayed) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Stream_Played);//1
                }
            } else if (playStatusType == PlayStatusType.ePlayFirstFrame) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_First_Frame);//2
                }
            } else if (playStatusType == PlayStatusType.ePlayEnd) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Play_End);//5
                }
            } else if (playStatusType == PlayStatusType.eNetworkaAbort) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Net_Error);//3
                }
            } else if (playStatusType == PlayStatusType.ePlayFailed) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Play_Failed);//4
                }
            } else if (playStatusType == PlayStatusType.eBadFile) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Bad_File);//6
                }
            } else if (playStatusType == PlayStatusType.eStatusUnknow) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Play_Unknow);//15
                }
            } else if (playStatusType == PlayStatusType.eSeekSuccess) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Seek_Success);//7
                }
            } else if (playStatusType == PlayStatusType.eSeekFailed) {
                if (mPlayBackHander != null)
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Seek_failed);//9
            } else if (playStatusType == PlayStatusType.eSeekCrossBorder) {
                if (mPlayBackHander != null) {
                    mPlayBackHander.sendEmptyMessage(KEY_Handler_Seek_Cross_Border);//8
                }
            }
        }

        @Override
        public void onPlayerTimeAndStamp(int index, long timeStamp, long timeZone) {
            super.onPlayerTimeAndStamp(index, timeStamp, timeZone);
            Message message = new Message();
            message.what = KEY_Handler_First_Frame;
            // The payload is the stamp minus the start of the selected day in seconds. Example: a
            // day start of 1,000,000 and a stamp of 1,003,600 give 3600. mHandler has no case for
            // this code, so there it only dismisses the dialog.
            message.obj = timeStamp - TimeDataHelper.getStartTimeByDay(mCalendar) / 1000;
            mHandler.sendMessage(message);
        }

        @Override
        public void onPlayTime(int winIndex, long time) {
        }
    };


    private IOperationListener iOperationListener = new IOperationListener() {
        @Override
        public void onWindowSelected(int winIndex) {
        }

        @Override
        public void onControlClick(int winIndex, ControlType controlType) {
            // The window's refresh control acts like the pause button.
            if (controlType == ControlType.Control_Reflash) {
                onClickPausePlay();
            }
        }
    };

    /**
     * 刷新按钮状态
     */
    private void refreshBtnState() {
        // Shows the pause icon while the selected window plays and the play icon otherwise;
        // nothing happens before mPlayManager exists.
        if (mPlayManager != null) {
            boolean isPlaying = mPlayManager.isPlaying(mPlayManager.getSelectedWindowIndex());
            if (isPlaying) {
                tvPause.setImageResource(R.mipmap.play_online_ver_suspend_normal);
            } else {
                tvPause.setImageResource(R.mipmap.play_online_ver_play_normal);
            }
        }
    }
}
