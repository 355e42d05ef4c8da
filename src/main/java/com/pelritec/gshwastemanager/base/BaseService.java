/*
 * Service base for the MVP pattern. onCreate gets the presenter and model through TUtils.getT,
 * attaches the presenter when present and then calls initService, while onDestroy runs
 * destoryService before detaching.
 */
package com.pelritec.gshwastemanager.base;

import android.app.Service;
import android.widget.Toast;

import com.pelritec.gshwastemanager.rx.util.TUtils;

/*
 * 基类 ，带有mvp结构
 */
public abstract class BaseService<P extends BasePresenter,M extends BaseModel> extends Service implements BaseView {
    public P mPresenter;
    public M mModel;

    @Override
    public void onCreate() {
        super.onCreate();
        mPresenter = TUtils.getT(this, 0);
        mModel = TUtils.getT(this, 1);
        if(this instanceof BaseView){
            if (mPresenter != null) {  //mvp模式实行
                mPresenter.attachVM(this, mModel);
            }
        }
        initService();
    }

    protected abstract void initService();
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs first, while the presenter is still attached.
        destoryService();
        if (mPresenter != null) {
            mPresenter.detachVM();
        }
    }

    protected abstract void destoryService();

    public BaseService getService(){
        return this;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestError(String msg) {
        // The concatenation turns a null message into the text "null" instead of failing.
        Toast.makeText(BaseService.this.getService(),""+msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onInternetError() {

    }
}
