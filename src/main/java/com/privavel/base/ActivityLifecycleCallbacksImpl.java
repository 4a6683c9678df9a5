/*
 * Follows every activity's lifecycle. Each created activity is registered with
 * ActivityStackManager, and a count of started minus stopped activities tells foreground from
 * background. A created activity other than DisclaimerActivity, created while no
 * DisclaimerActivity is recorded in mActivityCreated, starts DisclaimerActivity and finishes
 * itself. Destroyed activities other than DisclaimerActivity are removed from that map, while
 * DisclaimerActivity entries stay, so once one has been created later activities pass the check.
 * Saved-state bundles get a flag and a timestamp that onActivityCreated logs when an activity is
 * restored.
 */
package com.privavel.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.privavel.activity.DisclaimerActivity;
import com.privavel.service.HomeWatcherReceiver;
import com.privavel.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    public Logger logger = Logger.getInstance();
    public static final int APP_STATUS_UNKNOWN = -1;
    public static final int APP_STATUS_LIVE = 0;
    public int appStatus = APP_STATUS_UNKNOWN;
    /**
     * Starts true; onActivityStopped clears it when the count reaches zero and onActivityStarted
     * sets it again.
     */
    public boolean isForground = true;
    /**
     * Started minus stopped activities: A started (1), B started (2), A stopped (1) stays
     * foreground; B stopped (0) switches to background.
     */
    public int appCount = 0;
    public HashMap<Activity, HomeWatcherReceiver> mHomeWatcherReceivers = new HashMap<>();
    public final boolean mIsHomeWatcher = false;
    public HashMap<Activity, Boolean> mActivityCreated;

    public ActivityLifecycleCallbacksImpl() {
        mActivityCreated = new HashMap<>();
    }

    private boolean isForgroundAppValue() {
        return appCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityStackManager.getInstance().addActivity(activity);
        // The first created activity moves the status from unknown to live; nothing here sets it
        // back.
        if (appStatus == APP_STATUS_UNKNOWN) {
            appStatus = APP_STATUS_LIVE;
        }
        // A bundle arrives only on recreation, and the flag read here is the one
        // onActivitySaveInstanceState wrote.
        if (bundle != null) {
            boolean restored = bundle.getBoolean("saveStateKey", false);
            if (restored) {
                logger.info("localTime --> " + bundle.getLong("localTime"));
            }
        }
        logger.info("onActivityCreated:" + activity + " " + mActivityCreated.size());

        // Recorded before the check; a DisclaimerActivity entry put here is what lets later
        // activities through.
        mActivityCreated.put(activity, true);
        // 若DisclaimerActivity尚未创建，则先启动它并关闭当前Activity
        if (!(activity instanceof DisclaimerActivity)) {
            boolean found = false;
            for (Map.Entry<Activity, Boolean> activityBooleanEntry : mActivityCreated.entrySet()) {
                if (activityBooleanEntry.getKey() instanceof DisclaimerActivity) {
                    found = true;
                    logger.info("found --> " + "MainActivity");
                    break;
                }
            }
            // Example: the first created activity is X, the map holds only X, so
            // DisclaimerActivity is started and X finishes; X's later destroy removes it from the
            // map.
            if (!found) {
                logger.info("un found --> " + "MainActivity");
                DisclaimerActivity.start(activity);
                activity.finish();
            }
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        appCount++;
        if (!this.isForground) {
            this.isForground = true;
            logger.warn("app into forground");
        }
        logger.info("onActivityStarted:" + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes both current and top activity in ActivityStackManager.
        ActivityStackManager.getInstance().setCurrentActivity(activity);
        ActivityStackManager.getInstance().setTopActivity(activity);
        logger.info("onActivityResumed:" + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logger.info("onActivityPaused:" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        appCount--;
        if (!isForgroundAppValue()) {
            this.isForground = false;
            logger.info("app into background ");
        }
        logger.info("onActivityStopped:" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        bundle.putBoolean("saveStateKey", true);
        bundle.putLong("localTime", System.currentTimeMillis());
        logger.info("onActivitySaveInstanceState:" + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackManager.getInstance().removeActivity(activity);
        logger.info("onActivityDestroyed:" + activity);
        // DisclaimerActivity entries stay in the map after destroy, so the check in
        // onActivityCreated keeps passing.
        if (!(activity instanceof DisclaimerActivity)) {
            mActivityCreated.remove(activity);
        }
    }
}
