/*
 * Holds a server reply's return code and message, and keeps the data as a raw string for the
 * caller to parse further.
 */
package com.pelreren.litefamily.bean;

import java.io.Serializable;

/**
 * 请求失败的bean
 */
public class ResponseData implements Serializable {

    /**
     * 返回码
     */
    public int code;
    /**
     * 返回信息
     */
    public String msg;
    /**
     * 返回数据
     */
    public String data;

    @Override
    public String toString() {
        return "ResponseData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
