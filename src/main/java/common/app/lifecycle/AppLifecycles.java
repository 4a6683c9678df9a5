package common.app.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * The Application's lifecycle, handed on to a delegate.
 */
public interface AppLifecycles {
    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);
}
