/*
 * A lazily created, process-wide singleton that wraps a Stack of activities; getInstance is
 * synchronized so two threads cannot each create an instance.
 */
package com.lanvevan.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities, newest last. BaseActivity pushes itself in onCreate and pops itself in
 * onDestroy.
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		// Removes the first equal entry; an activity that is not in the stack is ignored.
		activityStack.remove(activity);
	}

	/**
	 * The newest open activity, or null when none is open.
	 */
	public Activity getLastActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * Finishes every open activity and empties the list.
	 */
	public void finishAllActivity() {
		// finish only schedules destruction, so the popActivity calls from onDestroy come after
		// clear and find nothing left to remove.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
