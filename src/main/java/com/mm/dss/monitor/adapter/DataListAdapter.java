/*
 * Renders a month's days as a RecyclerView list where each cell shows its day number, coloured by
 * that day's flag in mDataSet, and reports taps by cell position. setDataSet must run before
 * anything shows, because the item count is zero until then. The count it sets also bounds every
 * index into mDataSet.
 */
package com.mm.dss.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.dss.monitor.R;

import java.util.Calendar;

/**
 * PlayBackActivity2's day strip: one cell per day of the month given to setDataSet, numbered from 1. Days whose entry
 * in mDataSet is true have recordings and are shown in blue, the others in grey. getItemId is the day index (day - 1).
 */
public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.DayHolder> {

    public interface OnItemClickLinstener {
        void onItemClick(int position);
    }

    /**
     * Public so callers can read which days have recordings; indexed by day - 1, so entry 0 is the
     * 1st of the month.
     */
    public boolean[] mDataSet = new boolean[0];
    private int mDays;
    private final Context mContext;
    private OnItemClickLinstener mListener;

    public DataListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickLinstener(OnItemClickLinstener listener) {
        mListener = listener;
    }

    public void setDataSet(boolean[] mark, Calendar month) {
        mDataSet = mark;
        // Taking the smaller value keeps every bound position inside mark: a 30-day month with a
        // 31-entry mark gives 30 cells, while a 20-entry mark in that month gives only 20.
        mDays = Math.min(mark.length, month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_data_list, parent, false);
        DayHolder holder = new DayHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, because the holder
            // is reused for other days; NO_POSITION means the item is leaving or awaiting layout,
            // so the tap is dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        holder.tvDay.setText(String.valueOf(position + 1));
        holder.tvDay.setTextColor(ContextCompat.getColor(mContext, mDataSet[position] ? R.color.blue : R.color.bottom_common_normal));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDays;
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView tvDay;

        DayHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
        }
    }
}
