package com.app.lifecycle;

import common.app.lifecycle.AppLifecycles;

/**
 * The same lifecycle as AppLifecycles, under the name its delegates implement.
 */
public interface AppLifecycleDelegate extends AppLifecycles {
}
