/*
 * Builds the form body for each call to the server and, as a side effect, records which URL that
 * call must go to. Every builder first writes its endpoint into the shared static
 * BASE_Request_ADDRESS. It then returns an OkHttp FormBody.Builder, or a RequestBody for file
 * upload. The caller must therefore read the address after calling a builder and before calling
 * another one, which would overwrite it. Most bodies name the device by
 * LiteFamilyApplication.imei, so getIMEI has to have filled that field first.
 */
package com.pelreren.litefamily.http;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;

import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.bean.RemindBean;
import com.pelreren.litefamily.bean.SettingInfoBean;
import com.pelreren.litefamily.bean.SosPhoneNumber;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.LogUtil;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * post请求参数封装类
 */

public class HttpParams {

    /**
     * URL of the most recently built request. It is null until the first builder runs, and because
     * it is static every caller shares it.
     */
    public static String BASE_Request_ADDRESS = null;
    // 外网
    private static final String BASE_URL_ADDRESS = "http://" + System.getProperty("litefamily.server", "gateway.example:10000") + "/service/litefamily/";
    /**
     * Both base URLs read the same litefamily.server system property, so setting it points the
     * form endpoints and the upload endpoint at one host and port. When it is unset, each URL uses
     * its own default.
     */
    private static final String BASE_URL_UPLOADFILE = "http://" + System.getProperty("litefamily.server", "files.example:10100") + "/upload/";
    private static HttpParams httpParams;

    private HttpParams() {
    }

    /**
     * Created on the first call and reused afterwards; the builders keep no per-instance state,
     * only the static address.
     */
    public static HttpParams getSingleParams() {

        if (httpParams == null) {
            httpParams = new HttpParams();
        }
        return httpParams;
    }


    /**
     * 返回是否绑定对象
     */
    public FormBody.Builder getIsBinding() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getIsBinding";

        FormBody.Builder builder = new FormBody.Builder();
        // Prefixing with "" turns a null imei into the text "null" rather than throwing, so the
        // form still builds without a real device number.
        builder.add("deviceSn", "" + LiteFamilyApplication.imei);

        return builder;
    }

    /**
     * 返回天气参数封装对象
     */
    public FormBody.Builder getWeather(Object location) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getWeather";

        // The argument must be an android.location.Location; any other object throws
        // ClassCastException here.
        Location l = (Location) location;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("lat", String.valueOf(l.getLatitude()));
        builder.add("lng", String.valueOf(l.getLongitude()));
        // Region is fixed at the string "1" for every weather request.
        builder.add("region", String.valueOf(1));
        return builder;
    }

    /**
     * 返回获取提醒参数封装对象
     */
    public FormBody.Builder getRemind(String start, String endtime) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getRemind";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        // Start and end go out exactly as the caller passes them, so the date format is set by the
        // caller; a null becomes "null".
        builder.add("startDate", "" + start);
        builder.add("endDate", "" + endtime);
        return builder;
    }

    /**
     * 返回设置提醒参数封装对象
     */
    public FormBody.Builder setRemind(Object object) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setRemind";

        // The object must be a RemindBean. Its type code is sent as decimal text, for example "0"
        // for a daily reminder.
        RemindBean remindBean = (RemindBean) object;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", LiteFamilyApplication.imei + "");
        builder.add("title", remindBean.title);
        builder.add("remindTime", remindBean.remindTime);
        builder.add("remindTimeUTC", remindBean.remindTimeUTC);
        builder.add("type", "" + remindBean.type);


        return builder;
    }

    /**
     * 返回删除提醒参数封装对象
     */
    public FormBody.Builder deleteRemind(String id) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "deleteRemind";

        FormBody.Builder builder = new FormBody.Builder();
        // The id is the reminder's key as text; no deviceSn is sent with a delete.
        builder.add("id", id + "");

        return builder;
    }

    /**
     * 返回设置获取监护人列表对象
     */
    public FormBody.Builder getGroupUser() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getGroupUser";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", LiteFamilyApplication.imei + "");

        return builder;
    }

    /**
     * 返回设置警报参数封装对象
     */
    public FormBody.Builder setAlarm(Object object) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setAlarm";


        FormBody.Builder builder = new FormBody.Builder();
        // Alarm data comes from a Location. Its fix time in milliseconds is turned into a UTC
        // string by DateUtils, and its bearing is sent as the direction.
        Location location = (Location) object;
        builder.add("deviceSn", LiteFamilyApplication.imei + "");
        builder.add("did", AppConstantUtil.did + "");

        builder.add("collectDatetime", DateUtils.getSingleDate(LiteFamilyApplication.getInstance()).getUTCTimeStr(location.getTime()));
        builder.add("lng", String.valueOf(location.getLongitude()));
        builder.add("lat", String.valueOf(location.getLatitude()));
        builder.add("speed", String.valueOf(location.getSpeed()));
        builder.add("direction", String.valueOf(location.getBearing()));
        // Provider "network" maps to "2", and any other provider, such as "gps", maps to "3".
        builder.add("gpsFlag", location.getProvider().equals("network") ? "2" : "3");

        return builder;
    }

    /**
     * 返回最新步数参数封装对象
     */
    public FormBody.Builder getLastStep() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getLastStep";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        return builder;
    }

    /**
     * 返回步数key:value格式化字符串
     */
    public FormBody.Builder setStep(String map) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setStep";

        FormBody.Builder builder = new FormBody.Builder();
        // The step data arrives already formatted by the caller and is sent as the single field
        // map; no deviceSn is added here.
        builder.add("map", "" + map);
        return builder;
    }

    /**
     * 返回步数参数封装对象
     */
    public FormBody.Builder getStep(String start, String end) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getStep";

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        builder.add("startDate", "" + start);
        builder.add("endDate", "" + end);
        return builder;
    }

    /**
     * Uses the upload base URL instead of the form base and sends the file's raw bytes as
     * application/octet-stream rather than as a form.
     */
    public RequestBody uploadFile(File file) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_UPLOADFILE;
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }

    public FormBody.Builder setHeadPic(String url) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setHeadPic";

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        // Sends the picture address as url; the address is not checked here.
        builder.add("url", "" + url);
        return builder;
    }


    public FormBody.Builder getDeviceInfo() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getDeviceInfo";

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        return builder;
    }

    public FormBody.Builder setDeviceInfo(Object object) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setDeviceInfo";

        FormBody.Builder builder = new FormBody.Builder();

        // The object must be a SettingInfoBean. Unlike the other builders, deviceSn is taken from
        // the bean, not from LiteFamilyApplication.imei.
        SettingInfoBean s = (SettingInfoBean) object;

        String deviceSn = s.deviceSn;

        String did = s.did;

        String humanName = s.humanName;

        String humanSex = s.humanSex;

        String humanBirthday = s.humanBirthday;

        String humanHeight = s.humanHeight;

        float humanWeight = s.humanWeight;

        int humanStep = s.humanStep;

        String humanFeature = s.humanFeature;


        // Only fields that are set reach the form: null strings are skipped, and a weight or step
        // of zero or less is left out. For example, weight 0 with step 8000 sends humanStep=8000
        // and no humanWeight. headPortrait is never sent here.
        if (null != deviceSn) builder.add("deviceSn", deviceSn);
        if (null != did) builder.add("did", did);
        if (null != humanName) builder.add("humanName", humanName);
        if (null != humanSex) builder.add("humanSex", humanSex);
        if (null != humanBirthday) builder.add("humanBirthday", humanBirthday);
        if (null != humanHeight) builder.add("humanHeight", humanHeight);
        if (humanWeight > 0) builder.add("humanWeight", String.valueOf(humanWeight));
        if (humanStep > 0) builder.add("humanStep", String.valueOf(humanStep));
        if (null != humanFeature) builder.add("humanFeature", humanFeature);


        return builder;
    }

    public FormBody.Builder setSosNo(Object object) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setSosNo";

        FormBody.Builder builder = new FormBody.Builder();

        SosPhoneNumber s = (SosPhoneNumber) object;

        LogUtil.e(s.toString());

        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        builder.add("mobile1", s.mobile1);
        builder.add("mobile2", s.mobile2);
        builder.add("mobile3", s.mobile3);

        return builder;
    }

    public FormBody.Builder getSosNo() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getSosNo";

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("deviceSn", "" + LiteFamilyApplication.imei);

        return builder;
    }

    public FormBody.Builder setStepTarget(String target) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setStepTarget";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        // The target goes out under the key steps, as the caller's text.
        builder.add("steps", "" + target);
        return builder;
    }

    public FormBody.Builder getStepTarget() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getStepTarget";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        return builder;
    }

    /**
     * setGps
     *
     * @param object location
     */
    public FormBody.Builder setGps(Object object) {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "setGps";

        FormBody.Builder builder = new FormBody.Builder();
        // collectDatetime is the current time at the moment of the call, not the fix time of the
        // Location; setAlarm uses location.getTime() instead.
        String strUTC = DateUtils.getSingleDate(LiteFamilyApplication.getInstance()).getUTCTimeStr(System.currentTimeMillis());

        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        builder.add("did", "" + AppConstantUtil.did);

        builder.add("collectDatetime", strUTC);


        /*
         * 非空判断，如果是空说明是上传时间，不是上传数据
         * 上传时间时不带数据上去
         */
        if (object != null) {
            Location l = (Location) object;
            builder.add("lng", String.valueOf(l.getLongitude()));
            builder.add("lat", String.valueOf(l.getLatitude()));
            builder.add("speed", String.valueOf(l.getSpeed()));
            builder.add("direction", String.valueOf(l.getBearing()));
            // Accuracy in metres is cast to int, which drops the fraction: 12.8 becomes "12".
            builder.add("lbsWifiRange", String.valueOf((int) l.getAccuracy()));
            // 电量取自系统粘性广播（百分比）
            Intent power = LiteFamilyApplication.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Calling registerReceiver with a null receiver only returns the last battery
            // broadcast and registers nothing, so there is nothing to unregister. A null result
            // leaves the battery field out.
            if (power != null) {
                // Scales the level to a percentage with integer division: level 37 of scale 50
                // gives 37*100/50 = 74. A missing extra defaults to level 0 or scale 100.
                builder.add("battery", String.valueOf(power.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / power.getIntExtra(BatteryManager.EXTRA_SCALE, 100)));
            }

            // Same provider mapping as setAlarm: "network" gives "2" and anything else gives "3".
            builder.add("gpsFlag", l.getProvider().equals("network") ? "2" : "3");
        }

        return builder;
    }

    public FormBody.Builder getDeviceToken() {

        BASE_Request_ADDRESS = null;
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getDeviceToken";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceSn", "" + LiteFamilyApplication.imei);
        return builder;
    }

    /**
     * 版本升级
     */
    public FormBody.Builder getCheckVersion() {

        BASE_Request_ADDRESS = null;
        // The method name differs from the endpoint; the request goes to getVersion.
        BASE_Request_ADDRESS = BASE_URL_ADDRESS + "getVersion";

        FormBody.Builder builder = new FormBody.Builder();

        // All three fields are fixed strings and no deviceSn is sent, so every device sends the
        // same version-check form.
        builder.add("os", "android");
        builder.add("isCustomizedApp", "4_0");
        builder.add("app", "1");


        return builder;
    }
}
