/*
 * Base fragment for the MVP screens. onCreate gets the presenter and model through TUtils.getT and
 * attaches the presenter. onActivityCreated runs initView, initData and initEvent once the
 * fragment's view exists, and onDestroy closes the loading dialog and detaches the presenter.
 * Request callbacks share one loading dialog in the same way the base activities do.
 */
package com.pelritec.gshwastemanager.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelritec.gshwastemanager.rx.util.TUtils;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public abstract  class BaseFragment<P extends BasePresenter ,M extends BaseModel> extends Fragment implements BaseView {
    public P mPresenter;
    public M mModel;

    private ZLoadingDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the base activities there is no try/catch here, so an exception from these calls
        // leaves onCreate.
        this.mPresenter = TUtils.getT(this, 0);
        this.mModel = TUtils.getT(this, 1);
        if (this.mPresenter != null) {
            if(this instanceof BaseView){
                this.mPresenter.attachVM(this,mModel);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onCreateView, so these hooks can already reach views through
        // findView.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy; mPresenter keeps its reference after detachVM.
        dismissDialog();
        if (this.mPresenter != null) {
            this.mPresenter.detachVM();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestStart() {
        setProgressDialog("正在加载中");
    }

    @Override
    public void onRequestError(String msg) {
        dismissDialog();
    }

    @Override
    public void onRequestEnd() {
        dismissDialog();
    }

    @Override
    public void onInternetError() {

    }

    protected void initView(){
    }

    protected void initData(){
    }

    protected void initEvent(){
    }

    protected void startActivity(Class<?> clazz){
        startActivity(new Intent(getActivity(),clazz));
        AnimationUtil.finishActivityAnimation(getActivity());
    }

    protected void readyGo(Class<?> clazz,Bundle bundle){
        Intent intent = new Intent(getActivity(), clazz);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
        AnimationUtil.finishActivityAnimation(getActivity());
    }

    /**
     * getView() is null before onCreateView returns or after the view is destroyed, and calling
     * this then throws NullPointerException.
     */
    protected <T extends View> T findView(int resViewId) {
        return getView().findViewById(resViewId);
    }
    protected void setProgressDialog(String message) {
        if (dialog == null) {
            // getContext() is null while the fragment is detached, so a request start has to
            // arrive while it is attached.
            dialog = new ZLoadingDialog(getContext());
            dialog.setLoadingBuilder(Z_TYPE.PAC_MAN)//设置类型
                .setLoadingColor(Color.parseColor("#4D9CF4"))//颜色
                .setHintText(message)
                .show();
        } else {
            dialog.setHintText(message);
        }
    }
    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void appToast(String toastMessage){
        Toast.makeText(getActivity(),toastMessage,Toast.LENGTH_SHORT).show();
    }



}
