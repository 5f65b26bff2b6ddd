/*
 * Records each added Activity on one shared stack of weak references. Entries are never removed
 * here, so an entry whose Activity was collected stays on the stack with get() returning null.
 */
package com.pelreren.litefamily.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity 栈；弱引用，不阻止已销毁页面被回收
 */
public class ActivityFinishManager {

	private static ActivityFinishManager instance;
	private final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

	public static ActivityFinishManager getAppManager() {
		if (instance == null) {
			instance = new ActivityFinishManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.push(new WeakReference<Activity>(activity));
	}
}
