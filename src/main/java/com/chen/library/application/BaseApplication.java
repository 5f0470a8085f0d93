/*
 * Holds process-wide state for the app: a static reference to the running instance, one static
 * EventBus that BaseActivity registers with, a Handler on the main looper, and the currently
 * resumed activity. The resumed activity is tracked through lifecycle callbacks registered in
 * onCreate. getInstance returns null until onCreate has run, so callers need the application
 * created first.
 */
package com.chen.library.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Base application: the app instance, one event bus, a main-thread handler and the resumed
 * activity.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /**
     * Static and created when the class loads, so getEventBus works even before onCreate sets the
     * instance.
     */
    private static final EventBus eventBus = new EventBus();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The identity check stops a pause of another activity from clearing a newer
                // resumed one, whichever order the two callbacks arrive in.
                if (topActivity == activity) topActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The resumed activity, or null between a pause and the next resume.
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Called when the server no longer accepts the login; subclasses log out.
     */
    public void reLoginByException(boolean isShowMsg) {
    }
}
