package com.pelreren.litefamily.ui.interfaces;

/**
 * Function:接口回调返回数据
 *
 */
public interface ICallBackResult {

    /**
     * 成功回调
     * @param data 接口返回的结果
     */
    void callBackResult(Object data);

    /**
     * 失败回调
     * @param data
     */
    void callFailReulst(Object data);
}
