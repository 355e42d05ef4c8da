package com.pelritec.gshwastemanager.base;

/**
 * 数据模型基类
 */
public interface BaseModel {

}
