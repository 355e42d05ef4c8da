/*
 * Request lifecycle callbacks implemented by every base activity, fragment and service.
 */
package com.pelritec.gshwastemanager.base;

public interface BaseView {
    void onRequestStart();
    void onRequestError(String msg);
    void onRequestEnd();
    void onInternetError();
}
