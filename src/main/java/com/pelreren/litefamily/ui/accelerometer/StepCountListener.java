/*
 * Callback interface whose single method signals one counted step, with no data passed.
 */
package com.pelreren.litefamily.ui.accelerometer;

/**
 * 监听加速度到达后触发开关
 */
public interface StepCountListener {
    void countStep();
}
