/*
 * Read-only envelope filled by Gson, which builds data from the type argument of the declared
 * reply type.
 */
package com.pelritec.gshwastemanager.entity;

/**
 * Every backend reply: {"code":int, "message":String, "data":T}. 200 means success.
 */
public class BaseEntity<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
