/*
 * Finds steps in the accelerometer magnitude by tracking valleys and peaks, and calls countStep
 * for each peak that qualifies.
 */
package com.pelreren.litefamily.ui.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度计步检测：合加速度出现波峰，且波峰够高、峰谷差够大、离上一步够久时算一步
 */
public class StepDetector implements SensorEventListener {

    private static final float PEAK_MIN = 11f;       // 波峰下限 m/s²（重力约9.8）
    private static final float PEAK_VALLEY_MIN = 2f; // 峰谷差下限 m/s²
    private static final long STEP_INTERVAL = 250;   // 两步最短间隔 ms

    private final StepCountListener listener;
    private float last = SensorManager.GRAVITY_EARTH;
    private float valley = SensorManager.GRAVITY_EARTH;
    private boolean rising;
    private long lastStepTime;

    public StepDetector(StepCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Combining all three axes gives about 9.8 at rest whatever way the phone is held.
        float value = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (value < last && rising) {
            // 上一个值是波峰
            long time = event.timestamp / 1000000;
            // Example: samples 9.8, 10.5, 12.3, 11.0 mark 9.8 as the valley and 12.3 as the peak.
            // Since 12.3 ≥ 11 and 12.3 − 9.8 = 2.5 ≥ 2, a step counts once 250 ms have passed
            // since the last one.
            if (last >= PEAK_MIN && last - valley >= PEAK_VALLEY_MIN && time - lastStepTime >= STEP_INTERVAL) {
                lastStepTime = time;
                listener.countStep();
            }
            rising = false;
        } else if (value > last && !rising) {
            // 上一个值是波谷
            valley = last;
            rising = true;
        }
        last = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
