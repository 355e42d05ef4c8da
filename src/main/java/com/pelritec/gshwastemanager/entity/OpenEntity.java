/*
 * Mutable bean carrying a page's address, title, params string and back flag to the WebActivity it
 * opens. Every field is a plain get and set with no checks.
 */
package com.pelritec.gshwastemanager.entity;

/**
 * A page the bridge opens in a new WebActivity.
 */
public class OpenEntity {
    private String url;
    private String title;
    private String params;
    private boolean back;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
