/*
 * A single-method callback that passes a string code to whoever implements it.
 */
package com.pelritec.gshwastemanager.interfaces;

public interface CallBack {
    /**
     * 回调方法
     */
    public void callBackMessage(String code);
}
