/*
 * Read-only holder filled by Gson.
 */
package com.pelritec.gshwastemanager.entity;

/**
 * openWindows(json): {"url":url,"title":title,"params":params}; params is any JSON value.
 */
public class OpenWindowsEntity {
    private String url;
    private String title;
    /**
     * Gson maps a JSON object here to a Map, an array to a List and a number to Double.
     */
    private Object params;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Object getParams() {
        return params;
    }
}
