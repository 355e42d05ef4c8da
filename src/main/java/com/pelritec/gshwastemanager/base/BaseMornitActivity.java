/*
 * Gives MVP activities the same setup as BaseActivity in this package. onCreate builds the
 * presenter and model with TUtils.getT and sets the layout from the ContentViewLayout annotation
 * on the subclass's own initContentView. It then wires the toolbar, attaches the presenter, and
 * runs initContentView, initData and initEvent. It neither calls initSystemStatus nor overrides
 * getResources, so it does not touch the status bar or the font scale. One loading dialog follows
 * the request callbacks, and onDestroy closes it and detaches the presenter.
 */
package com.pelritec.gshwastemanager.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.rx.util.TUtils;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.reflect.Method;

public abstract class BaseMornitActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity implements BaseView {
    protected M     mModel;
    protected P     mPresenter;
    protected Toolbar toolbar;

    /**
     * Null until the first request start and again after every dismissal; setProgressDialog
     * creates a dialog only when this is null.
     */
    private ZLoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Type-argument indices 0 and 1 match P and M; with no presenter the attach step is
            // skipped.
            mPresenter = TUtils.getT(this, 0);
            this.mModel = TUtils.getT(this, 1);
            // 获取 {@link ContentViewLayout} 注解
            Method initContentViewMethod = this.getClass().getDeclaredMethod("initContentView", Bundle.class);
            // The lookup above ignores inherited methods. initContentView must be overridden in
            // the concrete class itself, or NoSuchMethodException jumps to the catch and skips all
            // later setup.
            ContentViewLayout contentViewAnnotation = initContentViewMethod.getAnnotation(ContentViewLayout.class);

            if(contentViewAnnotation != null){
                setContentView(contentViewAnnotation.layout());
            }
            toolbar = findViewById(R.id.act_base_toolbar);
            initToolbar(toolbar,false,false);
            if (mPresenter != null) {
                if(this instanceof BaseView){
                    // The presenter is attached before initContentView, initData and initEvent
                    // run, so they may use it.
                    mPresenter.attachVM(this,mModel);
                }
            }
            initContentView(savedInstanceState);
            initData();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void initContentView(Bundle savedInstanceState) {

    }
    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed with the activity, and the presenter is detached and set to
        // null.
        dismissDialog();
        if (mPresenter != null) {
            mPresenter.detachVM();
            mPresenter = null;
        }
    }

    /**
     * Returns at once when the layout has no act_base_toolbar. Otherwise the toolbar becomes the
     * action bar, and its navigation button finishes the activity with the AnimationUtil
     * transition.
     */
    protected void initToolbar(Toolbar toolbar, boolean titleVisible, boolean homeAsUpEnable){
        if(toolbar == null) return;
        if(titleVisible){
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);     //支持ToolBar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnable);  //设置回退按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimationUtil.finishActivityAnimation(BaseMornitActivity.this);
            }
        });
    }

    protected void showShortToast(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
    }

    protected void readyGo(Class<?> clazz){
        readyGo(clazz,null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle){
        Intent intent = new Intent(this, clazz);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
        AnimationUtil.finishActivityAnimation(this);
    }

    protected void readyGoThenKill(Class<?> clazz){
        readyGoThenKill(clazz,null);
    }

    /**
     * readyGo runs first, so the target starts before this activity finishes.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle){
        readyGo(clazz,bundle);
        finish();
    }

    /**
     * This overload passes no extras; the result arrives in onActivityResult under requestCode.
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode){
        startActivityForResult(new Intent(this, clazz),requestCode);
        AnimationUtil.finishActivityAnimation(this);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle){
        Intent intent = new Intent(this,clazz);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
        AnimationUtil.finishActivityAnimation(this);
    }

    @Override
    public void onRequestEnd() {
        dismissDialog();
    }

    @Override
    public void onRequestError(String msg) {
        dismissDialog();
    }

    @Override
    public void onInternetError() {

    }

    /**
     * A start while a dialog is already shown reuses it with the same text.
     */
    @Override
    public void onRequestStart() {
        setProgressDialog("正在加载中");
    }

    public final <T extends View> T findView(int resViewId) {
        return findViewById(resViewId);
    }
    protected void setProgressDialog(String message) {
        if (dialog == null) {
            dialog = new ZLoadingDialog(this);
            dialog.setLoadingBuilder(Z_TYPE.PAC_MAN)//设置类型
                    .setLoadingColor(Color.parseColor("#4D9CF4"))//颜色
                    .setHintText(message)
                    .show();
        } else {
            dialog.setHintText(message);
        }
    }
    /**
     * With no dialog this does nothing; otherwise the dialog is closed and the field cleared, so
     * the next start builds a new one.
     */
    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Skipped without effect when there is no toolbar or its layout lacks act_base_web_title.
     */
    protected void setToolbarTitle(String title){
        if(toolbar!=null){
            TextView titleView =toolbar.findViewById(R.id.act_base_web_title);
            if(titleView!=null){
                titleView.setText(title);
            }
        }
    }
    protected String getText(TextView textView){
        return textView.getText().toString().trim();
    }
    public void appToast(String toastMessage){
        Toast.makeText(this,toastMessage,Toast.LENGTH_SHORT).show();
    }
    /**
     * Empty varargs give true; a single null or blank entry such as " " gives false.
     */
    protected boolean isNotEmpty(String... textList){
        for (String text : textList) {
            if(null==text|| text.trim().length()==0){
                return false;
            }
        }
        return true;
    }
}
