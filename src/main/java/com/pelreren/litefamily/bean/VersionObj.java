/*
 * Holds the server's answer to a version check: whether the update is forced, the prompt text, the
 * newest version's id and download address, and its version string.
 */
package com.pelreren.litefamily.bean;

/**
 * 版本信息bean
 */

public class VersionObj extends BaseBean{
    /**
     * 是否强制升级，0：非强制升级，1：强制升级
     */
    public int isForceUpdate;

    /**
     * 升级提示信息
     */
    public String description;
    /**
     * 最新版本id
     */
    public String mark;
    /**
     * 最新版本下载地址
     */
    public String urlApk;

    /**
     * version : 2
     */

    public String version;

    /**
     * isForceUpdate prints as its raw code, 0 or 1.
     */
    @Override
    public String toString() {
        return "VersionObj{" +
                ", isForceUpdate=" + isForceUpdate +
                ", description='" + description + '\'' +
                ", urlApk='" + urlApk + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
