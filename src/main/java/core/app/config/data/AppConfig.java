package core.app.config.data;

import android.content.Context;

/**
 * The running app's configuration, set up when the app starts.
 */
public class AppConfig {
    public static AppConfig sInstance;
    public final String pkgName;

    public AppConfig(Context context) {
        pkgName = context.getPackageName();
    }
}
