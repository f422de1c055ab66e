/*
 * Holds application-wide state. onCreate stores the application Context in a static field, so
 * getContext returns null until the Application has been created. Each activity registers itself
 * through addActivity, and exit finishes every registered activity in one pass.
 */
package com.cydavio.company;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The application class: keeps the application Context for code without one (UrlUtil) and the
 * list of open activities so that the app can be left in one step.
 */
public class MyApplication extends Application {

	private static Context context;

	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Registers an activity as it is created. Activities that have finished since are dropped
	 * from the list here.
	 */
	public void addActivity(Activity activity) {
		// Finished activities are pruned on each registration, because nothing else removes them
		// before exit.
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	/**
	 * Leaves the app: finishes every registered activity. The process is left to the system.
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after the loop rather than inside it, so it is not modified while
		// the for-each iterator walks it.
		activities.clear();
	}
}
