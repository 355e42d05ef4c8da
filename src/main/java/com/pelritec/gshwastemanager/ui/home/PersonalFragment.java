/*
 * Shows the personal-center web page, whose URL comes from the fragment arguments, in a
 * CustomViewWebView with pull-to-refresh and an error panel. newInstance stores the URL and
 * onCreate reads it back. initView binds the views and calls load, where Utils.initWebView sets up
 * the page and returns the Html5Utils used by refresh and the lifecycle methods. The error
 * callback switches to the error panel and clears isSuccess. loadSuccess switches back only while
 * isSuccess is true, so a failed page stays hidden until a retry tap resets the flag and loads
 * again.
 */
package com.pelritec.gshwastemanager.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.base.BaseFragment;
import com.pelritec.gshwastemanager.custom.CustomViewWebView;
import com.pelritec.gshwastemanager.utils.Html5Utils;
import com.pelritec.gshwastemanager.utils.Utils;

public class PersonalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private String url;
    private CustomViewWebView webView;
    private Html5Utils html5Utils;
    private RelativeLayout errorView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Cleared by webViewError and set again only by the retry tap. It stops a later loadSuccess
     * from hiding the error panel.
     */
    private boolean isSuccess = true;

    public static PersonalFragment newInstance(String url) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        // The URL goes in the arguments bundle because, unlike a constructor field, it survives
        // the fragment being re-created.
        args.putString("url", url);
        fragment.setArguments(args);
        Log.d("HomeActivity", "createFragment:重新加载数据:" + url);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("HomeActivity", "onCreateView:重新加载数据" + url);
        return inflater.inflate(R.layout.fragment_url_web, null);
    }

    @Override
    protected void initView() {
        super.initView();
        Log.d("HomeActivity", "initView:重新加载数据" + url);
        webView = (CustomViewWebView) findView(R.id.fragment_url_web_webView);
        errorView = (RelativeLayout) findView(R.id.webview_error);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.fragment_url_web_refresh);
        refreshLayout.setOnRefreshListener(this);

        // The retry resets the flag before loading, so the next loadSuccess can show the WebView
        // again.
        findView(R.id.error_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSuccess = true;
                load();
            }
        });
        load();


        webView.setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
    }

    private void load() {
        // Each call replaces html5Utils with the instance returned by initWebView, so refresh and
        // the lifecycle methods always use the latest one.
        html5Utils = Utils.initWebView(webView, url, new Utils.WebViewErrorListener() {
            @Override
            public void webViewError() {
                isSuccess = false;
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

            }

            @Override
            public void loadSuccess() {
                if (isSuccess) {
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public Html5Utils getHtml5Utils() {
        return html5Utils;
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once; the WebView's own bar shows the reload.
        html5Utils.onReload();
        // The WebView's own progress bar shows the load, so the spinner stops here.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when Html5Utils reports that a reload is pending.
        if (html5Utils.isReload()) {
            html5Utils.onReload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume and pause to the WebView held by Html5Utils, so it
        // resumes and pauses along with the page.
        html5Utils.getmWebView().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        html5Utils.getmWebView().onPause();
    }


}
