/*
 * Holds public static final String constants, ranging from keys such as did and humanName to names
 * such as getStep and setSosNo. Every value is spelled exactly like its field, except Lng_pararm
 * and Lat_pararm. As compile-time constants, the values are inlined into every class that reads
 * them, so a changed value reaches a class only after that class is recompiled.
 */
package com.pelreren.litefamily.utils;

public class ConstantParamUtil {
    public static final String did = "did";
    public static final String name = "name";
    public static final String type = "type";
    public static final String url = "url";
    public static final String id = "id";
    public static final String os = "os";
    public static final String createDate = "createDate";
    public static final String humanName = "humanName";
    public static final String humanSex = "humanSex";
    public static final String humanBirthday = "humanBirthday";
    public static final String humanHeight = "humanHeight";
    public static final String humanWeight = "humanWeight";
    public static final String humanStep = "humanStep";
    public static final String humanFeature = "humanFeature";
    public static final String direction = "direction";
    public static final String speed = "speed";
    public static final String battery = "battery";
    public static final String steps = "steps";
    /**
     * These two are the only constants whose values differ from their field names: Lng_pararm
     * holds lng and Lat_pararm holds lat.
     */
    public static final String Lng_pararm = "lng";
    public static final String Lat_pararm = "lat";
    public static final String gpsFlag = "gpsFlag";
    public static final String collectDatetime = "collectDatetime";
    public static final String region = "region";
    public static final String deviceSn = "deviceSn";
    /**
     * step, steps and humanStep are three distinct case-sensitive values, and matching one never
     * matches another.
     */
    public static final String step = "step";
    public static final String title = "title";
    public static final String remindTime = "remindTime";
    public static final String remindTimeUTC = "remindTimeUTC";
    public static final String mobile1 = "mobile1";
    public static final String mobile2 = "mobile2";
    public static final String mobile3 = "mobile3";
    /**
     * From deleteRemind through setGps, every value starts with get, set, delete or upload.
     */
    public static final String deleteRemind = "deleteRemind";
    public static final String getDeviceToken = "getDeviceToken";
    public static final String setAlarm = "setAlarm";
    public static final String setStepTarget = "setStepTarget";
    public static final String getWeather = "getWeather";
    public static final String getStepTarget = "getStepTarget";
    public static final String getStep = "getStep";
    public static final String getSosNo = "getSosNo";
    public static final String setSosNo = "setSosNo";
    public static final String getRemind = "getRemind";
    public static final String setRemind = "setRemind";
    public static final String setStep = "setStep";
    public static final String getLastStep = "getLastStep";
    public static final String getVersion = "getVersion";
    public static final String uploadFile = "uploadFile";
    public static final String setDeviceInfo = "setDeviceInfo";
    public static final String getDeviceInfo = "getDeviceInfo";
    public static final String setHeadPic = "setHeadPic";
    public static final String getIsBinding = "getIsBinding";
    public static final String setGps = "setGps";
    public static final String app = "app";
    public static final String file = "file";
    public static final String isCustomizedApp = "isCustomizedApp";
    public static final String getGroupUser = "getGroupUser";
    public static final String lbsWifiRange = "lbsWifiRange";
}
