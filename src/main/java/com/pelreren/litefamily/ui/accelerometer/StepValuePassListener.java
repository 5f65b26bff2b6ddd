/*
 * Callback interface that hands listeners the current step total as an int.
 */
package com.pelreren.litefamily.ui.accelerometer;

public interface StepValuePassListener {
    void stepChanged(int currentStep);
}
