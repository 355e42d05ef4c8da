/*
 * A WebView that draws its own thin horizontal progress bar as a child view and shows page
 * JavaScript alerts as native dialogs. The constructor builds the bar, adds it to the view and
 * installs the inner chrome client. That client drives the bar from load progress and hides it
 * when the load reaches 100. onScrollChanged moves the bar by the scroll offset so it stays at the
 * top edge of the visible area. Calling setWebChromeClient again from outside replaces the inner
 * client, and the bar would then stop updating.
 */
package com.pelritec.gshwastemanager.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.pelritec.gshwastemanager.R;

public class CustomViewWebView extends WebView {

    private ProgressBar progressbar;

    public CustomViewWebView(Context context) {
        this(context, null);
    }

    public CustomViewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //new出一个进度条
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        //给进度条布局
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0));
        //设置进度条的样式
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        //将进度条加载到webview控件上去
        addView(this.progressbar);
        //通过重写WebChromeClient控制进度条的效果
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * 通过重载该方法获取WebView滚动的坐标，结合layout_x,layout_y一起调整progress在WebView中的位置。
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The cast works only because the constructor set AbsoluteLayout params on the bar.
        // Placing the bar at the scroll offset keeps it at the top of what is visible; for
        // example, after scrolling 300 pixels down, y becomes 300.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = x;
        lp.y = y;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(x, y, oldX, oldY);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
            // finished one brings the bar back.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE) {
                    progressbar.setVisibility(VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // 用原生对话框显示网页的alert，点击确认后通知网页
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled and has a single button, so the page gets confirm
            // only when the user taps it. Returning true tells the WebView that the alert is
            // handled here.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext()).setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            b.setCancelable(false);
            b.create();
            b.show();
            return true;
        }
    }
}
