/*
 * Last guide page: tapping tvInNew stores the "guide" flag as true through SpGuideUtils and opens
 * WebActivity on the "app/denglu.html" page with back set to false.
 */
package com.pelritec.gshwastemanager.ui.viewPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.base.BaseFragment;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.utils.SpGuideUtils;

public class FragmentFour extends BaseFragment {

    private TextView mTvInNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_4, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvInNew = (TextView) findView(R.id.tvInNew);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvInNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
    }


    public void openHome() {
        // The flag is written before navigating away, so it is set even if the next screen fails.
        SpGuideUtils.putSp(getActivity(), "guide", true);
        Bundle bundle = new Bundle();
        bundle.putString("url", "app/denglu.html");
        // No title is put, so WebActivity's setContentView takes the plain branch without a
        // toolbar, and back is only read for initToolbar.
        bundle.putBoolean("back", false);
        readyGo(WebActivity.class, bundle);
    }
}
