/*
 * Three-page tab adapter for monitoring categories. Each page is a new MonitorFragment that shares
 * one callback and gets its category id as an argument. getTabView builds each tab header from the
 * same index positions in the title and icon arrays.
 */
package com.pelritec.gshwastemanager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.interfaces.CallBack;
import com.pelritec.gshwastemanager.ui.monitor.MonitorFragment;

/*
    监控表格 适配器
 */
public class MonitorTableAdapter extends FragmentPagerAdapter {
    private String[] title = {"处置企业", "医疗机构", "河流"};
    /**
     * Parallel to title: position 0 sends "1", position 1 sends "0" and position 2 sends "2", so
     * the order matters when tabs are added or moved.
     */
    private String[] titleGroupId = {"1", "0", "2"};
    private CallBack callBack;
    private Context context;
    /**
     * Icons follow the same order as title, one per tab.
     */
    private int[] imageResId = {
            R.mipmap.ic_gfzc,
            R.mipmap.ic_yljg,
            R.mipmap.river,
    };

    public MonitorTableAdapter(Context context, FragmentManager fm, CallBack callBack) {
        super(fm);
        this.context = context;
        this.callBack = callBack;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        Drawable drawable = context.getResources().getDrawable(imageResId[position]);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //  ImageSpan 图片填充
        SpannableString spannableString = new SpannableString("   " + title[position]);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return null;
    }

    @Override
    public MonitorFragment getItem(int position) {
        // A fresh fragment is built per call; the pager asks for one only when no fragment is held
        // for that position.
        MonitorFragment monitorFragment = new MonitorFragment(callBack);
        if (titleGroupId != null && titleGroupId.length > 0) {
            Bundle bundle = new Bundle();
            // The fragment reads its category from the "titleGroupId" argument.
            bundle.putString("titleGroupId", titleGroupId[position]);
            monitorFragment.setArguments(bundle);
        }
        return monitorFragment;
    }

    @Override
    public int getCount() {
        // The count comes from title, so titleGroupId and imageResId must have at least as many
        // entries.
        return title.length;
    }

    public View getTabView(int position) {
        // Inflated with no parent so the caller can attach it as a tab's custom view.
        View view = View.inflate(context, R.layout.act_monitor_tab_item, null);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(title[position]);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageResource(imageResId[position]);
        return view;
    }


}
