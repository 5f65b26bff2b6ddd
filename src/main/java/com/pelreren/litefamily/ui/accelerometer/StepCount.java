/*
 * Holds the running step total and reports every change to the listener. setSteps notifies even
 * when the value is unchanged, and GPSService relies on this to force a date check.
 */
package com.pelreren.litefamily.ui.accelerometer;

/**
 * 计步器：累计步数，每次变化把总步数交给StepValuePassListener
 */
public class StepCount implements StepCountListener {

    private final StepValuePassListener listener;
    private int count;

    public StepCount(StepValuePassListener listener) {
        this.listener = listener;
    }

    /**
     * 设置总步数（恢复保存的步数或新的一天从0开始）并通知
     */
    public void setSteps(int steps) {
        count = steps;
        listener.stepChanged(count);
    }

    public int getSteps() {
        return count;
    }

    @Override
    public void countStep() {
        setSteps(count + 1);
    }
}
