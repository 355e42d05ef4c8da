/*
 * Shows the guide in a ViewPager whose adapter is set in initData; the layout comes from the
 * annotation on initContentView, and initEvent adds no listeners of its own.
 */
package com.pelritec.gshwastemanager.ui.viewPage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.adapter.FragmentPageAdapter;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.base.BaseActivity;

/**
 * Guide shown before the first login. FragmentFour's button stores the "guide" flag, opens the
 * login page and closes this screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    @ContentViewLayout(layout = R.layout.activity_guide)
    protected void initContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        ViewPager viewPager = findViewById(R.id.guide_viewPager);
        // The array holds a single page, so there is nothing to swipe to; any further guide page
        // would go into this array, in display order.
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), new Fragment[]{new FragmentFour()}));
    }

    @Override
    protected void initEvent() {
    }
}
