/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the player's window. A plain FrameLayout that draws the cells of its PlayManagerProxy as boxes (camera id and player
 * state, the selected cell outlined; a maximised window fills it) at the size given to forceLayout(w, h). A tap selects a
 * cell, a double tap maximises or restores it, and a swipe on a cell with PTZ on reports the direction (start, then stop
 * on release). */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.common.PtzOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayWindow extends FrameLayout {

    public interface Gestures {
        void onTap(int win);

        void onDoubleTap(int win);

        void onSwipe(int win, PtzOperation op, boolean start);
    }

    private static final PtzOperation[] DIRECTIONS = {PtzOperation.right, PtzOperation.rightUp, PtzOperation.up,
            PtzOperation.leftUp, PtzOperation.left, PtzOperation.leftDown, PtzOperation.down, PtzOperation.rightDown};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private PlayManagerProxy proxy;
    private Gestures gestures;
    private int width, height;
    private PtzOperation ptzOp;
    private int ptzWin;

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int win = cellAt(e);
                if (win >= 0) gestures.onTap(win);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int win = cellAt(e);
                if (win >= 0) gestures.onDoubleTap(win);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (ptzOp == null && e1 != null) {
                    int win = cellAt(e1);
                    if (win >= 0 && proxy.isOpenPTZ(win)) {
                        double angle = Math.toDegrees(Math.atan2(e1.getY() - e2.getY(), e2.getX() - e1.getX()));
                        ptzOp = DIRECTIONS[(int) Math.round((angle + 360) / 45) % 8];
                        ptzWin = win;
                        gestures.onSwipe(win, ptzOp, true);
                    }
                }
                return true;
            }
        });
    }

    public void attach(PlayManagerProxy proxy, Gestures gestures) {
        this.proxy = proxy;
        this.gestures = gestures;
        invalidate();
    }

    public void forceLayout(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (proxy == null) return false;
        detector.onTouchEvent(e);
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && ptzOp != null) {
            gestures.onSwipe(ptzWin, ptzOp, false);
            ptzOp = null;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (proxy == null) return;
        int max = maxWindow(), cols = columns();
        if (max >= 0) {
            drawCell(canvas, max, new Rect(0, 0, w(), h()));
            return;
        }
        for (int i = 0; i < proxy.getPageCellNumber(); i++) {
            int c = i % cols, r = i / cols;
            drawCell(canvas, i, new Rect(c * w() / cols, r * h() / cols, (c + 1) * w() / cols, (r + 1) * h() / cols));
        }
    }

    public boolean saveCell(int win, String path) {
        int cols = maxWindow() == win ? 1 : columns();
        int cw = w() / cols, ch = h() / cols;
        if (cw <= 0 || ch <= 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        drawCell(new Canvas(bitmap), win, new Rect(0, 0, cw, ch));
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    private void drawCell(Canvas canvas, int win, Rect r) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF202020);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(win == proxy.getSelectedWindowIndex() ? 0xFF2196F3 : 0xFF606060);
        canvas.drawRect(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        float t = paint.getTextSize();
        PlayManagerProxy.WindowInfo info = proxy.getWindowChannelInfo(win);
        String state = info == null ? "无视频" : proxy.isPause(win) ? "已暂停" : proxy.isStreamPlayed(win) ? "播放中"
                : proxy.isPlaying(win) ? "连接中" : "点击刷新";
        if (proxy.isOpenPTZ(win)) state += " 云台";
        if (proxy.isRecording(win)) state += " 录像";
        if (info != null) canvas.drawText(String.valueOf(info.getCameraParam().getCameraID()), r.left + t / 2, r.top + t * 1.5f, paint);
        canvas.drawText(state, r.left + t / 2, r.bottom - t / 2, paint);
    }

    private int cellAt(MotionEvent e) {
        int max = maxWindow(), cols = columns();
        if (max >= 0 || w() <= 0 || h() <= 0) return max;
        int c = Math.min(cols - 1, (int) (e.getX() * cols / w())), r = Math.min(cols - 1, (int) (e.getY() * cols / h()));
        int win = r * cols + c;
        return win < proxy.getPageCellNumber() ? win : -1;
    }

    private int maxWindow() {
        for (int i = 0; i < proxy.getPageCellNumber(); i++) if (proxy.isWindowMax(i)) return i;
        return -1;
    }

    private int columns() {
        return Math.max(1, (int) Math.ceil(Math.sqrt(proxy.getPageCellNumber())));
    }

    private int w() {
        return width > 0 ? width : getWidth();
    }

    private int h() {
        return height > 0 ? height : getHeight();
    }
}
