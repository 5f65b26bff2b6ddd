/*
 * Runs as a sticky background service that counts steps from the accelerometer and, once a device
 * is bound, sends location fixes. StepDetector feeds StepCount, which calls stepChanged with the
 * running total. stepChanged stores the total per day and splits the count when the date changes.
 * A time receiver repeats that date check each minute and uploads totals that changed. onDestroy
 * removes every registration, uploads once more and broadcasts its stop.
 */
package com.pelreren.litefamily.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.accelerometer.StepCount;
import com.pelreren.litefamily.ui.accelerometer.StepDetector;
import com.pelreren.litefamily.ui.accelerometer.StepValuePassListener;
import com.pelreren.litefamily.ui.interfaces.LocationCallback;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.RequestUtil;
import com.pelreren.litefamily.utils.SharedPreferenceStepUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;

/**
 * 定位服务及计步服务：绑定装置后上传定位，用加速度计计步并保存、上传每天的步数
 */
public class GPSService extends Service implements StepValuePassListener, LocationCallback {

    private static final long LOCATION_INTERVAL = 60 * 1000; // 定位间隔 ms

    private SensorManager sensorManager;
    private LocationManager locationManager;
    private StepDetector stepDetector;
    private StepCount stepCount;
    /**
     * This is also the key under which uploadSteps files the count, so it must still hold the old
     * date while the finished day is uploaded.
     */
    private String today;   // 当前计步的日期 yyyy-MM-dd
    /**
     * Starts at -1 so the first upload always goes out.
     */
    private int sentStep = -1; // 上次上传的步数
    /**
     * Set once updates are requested, so later start commands do not register the listener again.
     */
    private boolean locating;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationCallBack(location, 18);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // 每分钟检查是否跨天，步数有变化时上传
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting the same total again makes StepCount call stepChanged, which runs the date
            // check even when no step was taken.
            stepCount.setSteps(stepCount.getSteps());
            uploadSteps(stepCount.getSteps());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (LiteFamilyApplication.imei == null) {
            LiteFamilyApplication.getInstance().getIMEI();
        }
        // 取回保存的日期和步数，不是今天时在stepChanged里按日期保存并从0开始
        SharedPreferencesUtils sp = SharedPreferencesUtils.getSharedPreference(this);
        today = sp.getCurryDay();
        stepCount = new StepCount(this);
        // This runs before the sensor listener is registered, so the restored-day check finishes
        // before any detected step arrives.
        stepCount.setSteps(sp.getCurrStep());

        stepDetector = new StepDetector(stepCount);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer no steps are counted, but location, the minute check and
            // uploads still run.
            sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(timeReceiver, filter);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务器的今日步数（RequestUtil.getLastStep）更大时接着它计
        if (AppConstantUtil.CURRENT_STEP > stepCount.getSteps()) {
            stepCount.setSteps(AppConstantUtil.CURRENT_STEP);
        }
        if (AppConstantUtil.did != -1 && !locating) {
            // GPS needs fine location; the network provider accepts either fine or coarse
            // location.
            boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
            // The non-short-circuit | tries both providers even when GPS succeeds. locating
            // becomes true if either one was registered, and stays false so the next start retries
            // when neither was.
            locating = requestUpdates(LocationManager.GPS_PROVIDER, fine)
                    | requestUpdates(LocationManager.NETWORK_PROVIDER, fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION));
        }
        return START_STICKY;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean requestUpdates(String provider, boolean granted) {
        if (!granted || !locationManager.isProviderEnabled(provider)) {
            return false;
        }
        // A minimum distance of 0 means updates come once a minute whether or not the phone moved.
        locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0, locationListener);
        return true;
    }

    @Override
    public void locationCallBack(Location location, int code) {
        // Fixes that arrive after unbinding are dropped here.
        if (AppConstantUtil.did != -1) {
            RequestUtil.getSingleRequest(this).uploadSOS_GPS(location, code, false);
        }
    }

    @Override
    public void stepChanged(int currentStep) {
        String now = DateUtils.getSingleDate(this).getCurryYMD();
        if (!now.equals(today)) {
            // 跨天：旧的一天按跨天前的步数保存并上传，跨天后的新步数算到新的一天
            int before = SharedPreferencesUtils.getSharedPreference(this).getCurrStep();
            SharedPreferenceStepUtil.getSingleStepSharePreference(this).saveDaySteps(today, before);
            uploadSteps(before);
            SharedPreferencesUtils.getSharedPreference(this).removeStepDay();
            // today must change before setSteps, because that call re-enters stepChanged, which
            // would otherwise take this branch again without end.
            today = now;
            stepCount.setSteps(currentStep - before);
            return;
        }
        // Only the same-day path updates the shared total, the stored step count and the per-day
        // record.
        AppConstantUtil.CURRENT_STEP = currentStep;
        SharedPreferencesUtils sp = SharedPreferencesUtils.getSharedPreference(this);
        sp.saveCurrStep(currentStep);
        sp.saveCurryDay(today);
        SharedPreferenceStepUtil.getSingleStepSharePreference(this).saveDaySteps(today, currentStep);
    }

    /**
     * 步数有变化时上传today的步数：{"deviceSn":"..","steps":{"yyyy-MM-dd":n}}
     */
    private void uploadSteps(int steps) {
        // An unchanged total is not resent, so the minute check sends nothing while no steps are
        // taken.
        if (steps == sentStep) {
            return;
        }
        sentStep = steps;
        JSONObject days = new JSONObject();
        days.put(today, steps);
        JSONObject map = new JSONObject();
        map.put("deviceSn", LiteFamilyApplication.imei);
        map.put("steps", days);
        RequestUtil.getSingleRequest(this).requestAddStep(map.toJSONString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each sensor, location and time registration made earlier is undone here, before the
        // final upload.
        sensorManager.unregisterListener(stepDetector);
        locationManager.removeUpdates(locationListener);
        unregisterReceiver(timeReceiver);
        uploadSteps(stepCount.getSteps());
        LogUtil.e("定位及计步服务停止");
        // MainActivity收到后重新启动服务
        sendBroadcast(new Intent("com.gps.serivcedestory"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
