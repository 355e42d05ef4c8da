/*
 * Maps a day's seconds (0 to DAY) linearly onto the view's width. setTimeSlices and setDate
 * position the cursor, onTouchEvent turns a touch x back into seconds, and onDraw paints the
 * track, spans, hour ticks and cursor. All positions are offsets from dayStart, which takes the
 * day from setDate, else from the first span, else today, so calling setDate after setTimeSlices
 * re-bases the spans.
 */
package com.mm.dss.monitor.playback.controlbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.mm.dss.monitor.activity.PlayBackActivity2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Playback time bar over one day (00:00 at the left edge, 24:00 at the right): the recorded spans of setTimeSlices are
 * drawn in blue over the hour scale, and a red cursor marks the chosen time, first the start of the first span. Touching
 * or dragging moves the cursor; on release the listener's playScroll gets that time of the day set by setDate.
 */
public class RemotePortaitControlBar extends View {
    private static final int DAY = 24 * 3600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Pair<Calendar, Calendar>> slices = new ArrayList<>();
    private Calendar date;
    /**
     * Seconds since dayStart; -1 means no cursor is drawn.
     */
    private int cursor = -1;
    private PlayBackActivity2 listener;

    public RemotePortaitControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten scaled pixels, so the labels follow the user's font size.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScrollListener(PlayBackActivity2 listener) {
        this.listener = listener;
    }

    public void setTimeSlices(ArrayList<Pair<Calendar, Calendar>> timeSlices) {
        slices.clear();
        slices.addAll(timeSlices);
        cursor = slices.isEmpty() ? -1 : second(slices.get(0).first);
        invalidate();
    }

    public void setDate(Calendar calendar) {
        // Cloned so later changes to the caller's Calendar don't move the bar.
        date = (Calendar) calendar.clone();
        if (!slices.isEmpty()) cursor = second(slices.get(0).first);
        invalidate();
    }

    public void clear() {
        slices.clear();
        cursor = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (getWidth() <= 0) return false;
        // For example, width 1080 and x 540 give 540 * 86400 / 1080 = 43200, which is 12:00:00;
        // touches past either edge clamp to 0 or 86399.
        cursor = (int) Math.max(0, Math.min(DAY - 1, e.getX() * DAY / getWidth()));
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking over the drag once it begins here.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            Calendar time = dayStart();
            time.add(Calendar.SECOND, cursor);
            listener.playScroll(time);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // unit is a quarter of the height: the track fills the middle half, the cursor label sits
        // above it, and the ticks and hour labels sit below.
        float w = getWidth(), h = getHeight(), unit = h / 4;
        paint.setColor(0xFFE0E0E0);
        canvas.drawRect(0, unit, w, h - unit, paint);
        paint.setColor(0xFF1E88E5);
        for (Pair<Calendar, Calendar> slice : slices) {
            canvas.drawRect(second(slice.first) * w / DAY, unit, second(slice.second) * w / DAY, h - unit, paint);
        }
        paint.setColor(0xFF999999);
        for (int hour = 0; hour <= 24; hour++) {
            float x = hour * w / 24;
            // Ticks hang below the track; every fourth hour gets a tick twice as long and a label.
            canvas.drawLine(x, h - unit, x, h - unit * (hour % 4 == 0 ? 0.5f : 0.75f), paint);
            if (hour % 4 == 0) drawText(canvas, String.format(Locale.US, "%02d:00", hour), x, h - 2);
        }
        if (cursor >= 0) {
            float x = cursor * w / DAY;
            paint.setColor(0xFFE53935);
            canvas.drawLine(x, unit * 0.9f, x, h - unit, paint);
            // For cursor 3725 this reads 01:02:05.
            drawText(canvas, String.format(Locale.US, "%02d:%02d:%02d", cursor / 3600, cursor / 60 % 60, cursor % 60), x, unit * 0.8f);
        }
    }

    private void drawText(Canvas canvas, String text, float x, float y) {
        float half = paint.measureText(text) / 2;
        // Clamps the centred text inside the view, so the 00:00 and 24:00 labels are not cut in
        // half at the edges.
        canvas.drawText(text, Math.max(half, Math.min(getWidth() - half, x)), y, paint);
    }

    private Calendar dayStart() {
        // Cloned because the set calls below would otherwise change the source Calendar.
        Calendar day = (Calendar) (date != null ? date : slices.isEmpty() ? Calendar.getInstance() : slices.get(0).first).clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private int second(Calendar time) {
        long s = (time.getTimeInMillis() - dayStart().getTimeInMillis()) / 1000;
        // Clamping pins a span that starts on the previous day to the left edge, and one that runs
        // past midnight to the right edge.
        return (int) Math.max(0, Math.min(DAY, s));
    }
}
