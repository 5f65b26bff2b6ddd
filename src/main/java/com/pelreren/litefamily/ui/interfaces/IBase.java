package com.pelreren.litefamily.ui.interfaces;

import android.app.Activity;

import com.pelreren.litefamily.utils.ViewIdUtil;

/**
 * 初始化页面基类
 *
 */
public interface IBase {
    /**
     * 初始化布局
     */
    void initView();
    /**
     * 初始化数据
     */
    void initData();
    /**
     * 初始化布局
     * @param activityBasic
     */
    void initLayoutView(ViewIdUtil viewIdUtil, Activity activityBasic);
 /***
  * 初始化相关业务
  */ void  initLogics();
 /**
  * 事件注册
  */
    void initEvent();
}
