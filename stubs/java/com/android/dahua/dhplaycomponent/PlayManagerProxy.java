/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the player manager. It keeps a state per window of its PlayWindow (camera, playing, paused, audio, PTZ, maximised,
 * recording, talking, speed, position) and the selected window, and tells its listeners, on the main thread, what a
 * player would: a window whose camera has an id and a session handle plays (eStreamStartRequest, eStreamPlayed,
 * ePlayFirstFrame), one without fails (ePlayFailed); playback advances at its speed and ends (ePlayEnd) at the end of
 * its span; a seek inside the span reports eSeekSuccess, outside eSeekCrossBorder; a talk with a device id and a
 * handle eTalkSuccess. Positions and seeks are in seconds. */
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.audiotalk.param.DPSTalk;
import com.android.dahua.dhplaycomponent.audiotalk.param.inner.DPSTalkParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DPSPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.PlayBackInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.TalkResultType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import java.util.ArrayList;
import java.util.List;

public class PlayManagerProxy {

    public static class WindowInfo {
        Camera camera;
        boolean playing, played, paused, audio, needAudio, ptz, resume, recording, talking, eZoom;
        float speed = 1;
        long position, since;

        public Camera getCameraParam() {
            return camera;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<WindowInfo> wins = new ArrayList<>();
    private int cells = 1, selected, maxWin = -1;
    private PlayWindow view;
    private IMediaPlayListener mediaListener;
    private IOperationListener operationListener;
    private IPTZListener ptzListener;
    private ITalkListener talkListener;

    public void init(Context context, int cellCount, int windowCount, PlayWindow window) {
        cells = cellCount;
        wins.clear();
        for (int i = 0; i < windowCount; i++) wins.add(new WindowInfo());
        selected = 0;
        maxWin = -1;
        view = window;
        window.attach(this, new PlayWindow.Gestures() {
            @Override
            public void onTap(int win) {
                if (win(win) == null) return;
                select(win);
                WindowInfo w = win(win);
                if (!w.playing && operationListener != null)
                    operationListener.onControlClick(win, w.camera == null ? ControlType.Control_Open : ControlType.Control_Reflash);
            }

            @Override
            public void onDoubleTap(int win) {
                if (win(win) == null) return;
                select(win);
                int state = maxWin == win ? 1 : 0;
                if (state == 0) maximizeWindow(win);
                else resumeWindow(win);
                if (operationListener != null) operationListener.onWindowDBClick(win, state);
            }

            @Override
            public void onSwipe(int win, PtzOperation op, boolean start) {
                if (ptzListener != null) ptzListener.onPTZControl(win, op, start, false);
            }
        });
    }

    public void unitPlayManager() {
        stopAll();
        main.removeCallbacksAndMessages(null);
        wins.clear();
        refresh();
        mediaListener = null;
        operationListener = null;
        ptzListener = null;
        talkListener = null;
    }

    public void setOnMediaPlayListener(IMediaPlayListener l) {
        mediaListener = l;
    }

    public void setOnOperationListener(IOperationListener l) {
        operationListener = l;
    }

    public void setOnPTZListener(IPTZListener l) {
        ptzListener = l;
    }

    public void setOnTalkListener(ITalkListener l) {
        talkListener = l;
    }

    public int getPageCellNumber() {
        return cells;
    }

    public int getSelectedWindowIndex() {
        return selected;
    }

    public void addCameras(List<Camera> cameras) {
        for (int i = 0; i < cameras.size() && i < wins.size(); i++) wins.get(i).camera = cameras.get(i);
        refresh();
    }

    public void addCamera(int i, Camera camera) {
        WindowInfo w = win(i);
        if (w != null) w.camera = camera;
        refresh();
    }

    public WindowInfo getWindowChannelInfo(int i) {
        WindowInfo w = win(i);
        return w != null && w.camera != null ? w : null;
    }

    public void playCurpage() {
        for (int i = 0; i < cells && i < wins.size(); i++) {
            if (wins.get(i).camera != null) playSingle(i);
        }
    }

    public void playSingle(int i) {
        WindowInfo w = win(i);
        if (w == null || w.camera == null || w.playing) return;
        PlayBackInfo pb = span(w);
        w.playing = true;
        w.played = false;
        w.paused = false;
        w.speed = 1;
        if (pb != null) {
            int need = pb.getNeedBeginTime();
            w.position = need >= pb.getBeginTime() && need < pb.getEndTime() ? need : pb.getBeginTime();
        }
        report(i, PlayStatusType.eStreamStartRequest);
        main.post(() -> {
            if (!w.playing || w.played || w.camera == null) return;
            if (TextUtils.isEmpty(w.camera.getCameraID()) || w.camera.getDpHandle() == null) {
                w.playing = false;
                call(i, PlayStatusType.ePlayFailed);
            } else {
                w.played = true;
                w.since = SystemClock.uptimeMillis();
                call(i, PlayStatusType.eStreamPlayed);
                call(i, PlayStatusType.ePlayFirstFrame);
                scheduleEnd(w, i);
            }
            refresh();
        });
        refresh();
    }

    public void stopSingle(int i) {
        WindowInfo w = win(i);
        if (w == null) return;
        w.position = progress(w);
        main.removeCallbacksAndMessages(w);
        w.playing = w.played = w.paused = w.audio = w.ptz = w.recording = false;
        refresh();
    }

    public void stopAll() {
        for (int i = 0; i < wins.size(); i++) stopSingle(i);
    }

    public boolean isPlaying(int i) {
        WindowInfo w = win(i);
        return w != null && w.playing;
    }

    public boolean isStreamPlayed(int i) {
        WindowInfo w = win(i);
        return w != null && w.played;
    }

    public boolean isPause(int i) {
        WindowInfo w = win(i);
        return w != null && w.paused;
    }

    public int pause(int i) {
        WindowInfo w = win(i);
        if (w == null || !w.played || w.paused) return -1;
        w.position = progress(w);
        w.paused = true;
        main.removeCallbacksAndMessages(w);
        refresh();
        return 0;
    }

    public int resume(int i) {
        WindowInfo w = win(i);
        if (w == null || !w.paused) return -1;
        w.paused = false;
        w.since = SystemClock.uptimeMillis();
        scheduleEnd(w, i);
        refresh();
        return 0;
    }

    public void setPlaySpeed(int i, float speed) {
        WindowInfo w = win(i);
        if (w == null || speed <= 0) return;
        w.position = progress(w);
        w.since = SystemClock.uptimeMillis();
        w.speed = speed;
        scheduleEnd(w, i);
        refresh();
    }

    public long getCurrentProgress(int i) {
        WindowInfo w = win(i);
        return w == null ? 0 : progress(w);
    }

    public void seekByTime(int i, long seconds) {
        WindowInfo w = win(i);
        if (w == null) return;
        PlayBackInfo pb = span(w);
        if (pb == null || !w.playing) {
            report(i, PlayStatusType.eSeekFailed);
        } else if (seconds < pb.getBeginTime() || seconds > pb.getEndTime()) {
            report(i, PlayStatusType.eSeekCrossBorder);
        } else {
            w.position = seconds;
            w.since = SystemClock.uptimeMillis();
            scheduleEnd(w, i);
            report(i, PlayStatusType.eSeekSuccess);
        }
    }

    public int openAudio(int i) {
        WindowInfo w = win(i);
        if (w == null || !w.playing) return -1;
        w.audio = true;
        w.needAudio = false;
        return 0;
    }

    public int closeAudio(int i) {
        WindowInfo w = win(i);
        if (w == null || !w.audio) return -1;
        w.audio = false;
        return 0;
    }

    public boolean isOpenAudio(int i) {
        WindowInfo w = win(i);
        return w != null && w.audio;
    }

    public boolean isNeedOpenAudio(int i) {
        WindowInfo w = win(i);
        return w != null && w.needAudio;
    }

    public void setNeedOpenAudio(int i, boolean need) {
        WindowInfo w = win(i);
        if (w != null) w.needAudio = need;
    }

    public int setPTZEnable(int i, boolean enable) {
        WindowInfo w = win(i);
        if (w == null || !w.playing) return -1;
        w.ptz = enable;
        refresh();
        return 0;
    }

    public boolean isOpenPTZ(int i) {
        WindowInfo w = win(i);
        return w != null && w.ptz;
    }

    public void setResumeFlag(int i, boolean flag) {
        WindowInfo w = win(i);
        if (w != null) w.resume = flag;
    }

    public boolean isResumeFlag(int i) {
        WindowInfo w = win(i);
        return w != null && w.resume;
    }

    public void setEZoomEnable(int i, boolean enable) {
        WindowInfo w = win(i);
        if (w != null) w.eZoom = enable;
    }

    public void maximizeWindow(int i) {
        if (win(i) != null) maxWin = i;
        refresh();
    }

    public void resumeWindow(int i) {
        if (maxWin == i) maxWin = -1;
        refresh();
    }

    public boolean isWindowMax(int i) {
        return maxWin == i && win(i) != null;
    }

    public int snapShot(int i, String path, boolean jpeg) {
        WindowInfo w = win(i);
        if (w == null || !w.played || view == null) return -1;
        return view.saveCell(i, path) ? 0 : -1;
    }

    public int startRecord(int i, String[] paths, int type) {
        WindowInfo w = win(i);
        if (w == null || !w.played || w.recording) return -1;
        w.recording = true;
        if (paths.length > 1 && view != null) view.saveCell(i, paths[1]);
        refresh();
        return 0;
    }

    public int stopRecord(int i) {
        WindowInfo w = win(i);
        if (w == null || !w.recording) return -1;
        w.recording = false;
        refresh();
        return 0;
    }

    public boolean isRecording(int i) {
        WindowInfo w = win(i);
        return w != null && w.recording;
    }

    public boolean hasRecording() {
        for (WindowInfo w : wins) if (w.recording) return true;
        return false;
    }

    public void startTalk(int i, DPSTalk talk) {
        WindowInfo w = win(i);
        if (w == null) return;
        DPSTalkParam p = talk.getTalkParam();
        boolean ok = !TextUtils.isEmpty(p.getCameraID()) && p.getDpHandle() != null;
        w.talking = ok;
        main.post(() -> {
            if (talkListener != null)
                talkListener.onTalkResult(i, ok ? TalkResultType.eTalkSuccess : TalkResultType.eTalkFailed, p.getCameraID(), 0);
        });
    }

    public int stopTalk(int i) {
        WindowInfo w = win(i);
        if (w == null || !w.talking) return -1;
        w.talking = false;
        return 0;
    }

    public boolean hasTalking() {
        for (WindowInfo w : wins) if (w.talking) return true;
        return false;
    }

    private WindowInfo win(int i) {
        return i >= 0 && i < wins.size() ? wins.get(i) : null;
    }

    private void select(int i) {
        if (i == selected) return;
        int old = selected;
        selected = i;
        refresh();
        if (operationListener != null) {
            operationListener.onSelectWinIndexChange(i, old);
            operationListener.onWindowSelected(i);
        }
    }

    private static PlayBackInfo span(WindowInfo w) {
        return w.camera instanceof DPSPBCamera ? ((DPSPBCamera) w.camera).getCameraParam().getPlayBackInfo() : null;
    }

    private static long progress(WindowInfo w) {
        long p = w.position;
        if (w.played && !w.paused) p += (long) ((SystemClock.uptimeMillis() - w.since) * w.speed / 1000);
        PlayBackInfo pb = span(w);
        return pb != null ? Math.min(p, pb.getEndTime()) : p;
    }

    private void scheduleEnd(WindowInfo w, int i) {
        main.removeCallbacksAndMessages(w);
        PlayBackInfo pb = span(w);
        if (pb == null || !w.played || w.paused) return;
        long left = (long) ((pb.getEndTime() - progress(w)) * 1000 / w.speed);
        main.postAtTime(() -> {
            w.position = pb.getEndTime();
            w.playing = w.played = false;
            call(i, PlayStatusType.ePlayEnd);
            refresh();
        }, w, SystemClock.uptimeMillis() + Math.max(0, left));
    }

    private void report(int i, PlayStatusType type) {
        main.post(() -> call(i, type));
    }

    private void call(int i, PlayStatusType type) {
        if (mediaListener != null) mediaListener.onPlayeStatusCallback(i, type, 0);
    }

    private void refresh() {
        if (view != null) view.postInvalidate();
    }
}
