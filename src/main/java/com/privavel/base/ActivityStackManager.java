/*
 * Keeps one process-wide registry of open activities in the order they were added, plus current
 * and top references that callers set. Every getInstance call returns the same holder instance.
 * Adding, removing and exiting are synchronized; the getter and setters are not.
 */
package com.privavel.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, with the one last resumed.
 */
public class ActivityStackManager {
    public List<Activity> mActivities = new ArrayList<>();
    public Activity mCurrentActivity;
    public Activity mTopActivity;

    public static class InstanceHolder {
        public static final ActivityStackManager sInstance = new ActivityStackManager();
    }

    public static ActivityStackManager getInstance() {
        return InstanceHolder.sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
        // Clearing the references when their activity is removed keeps callers such as
        // DownloadFinishTask from acting on a removed activity.
        if (mCurrentActivity == activity) mCurrentActivity = null;
        if (mTopActivity == activity) mTopActivity = null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public void setTopActivity(Activity activity) {
        mTopActivity = activity;
    }

    /**
     * Finishes every open activity.
     */
    public synchronized void appExit() {
        // Iterates over a copy, so removals made while finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
