// Stand-in for OkGo's cache modes (see com.lzy.okgo.OkGo): the app uses NO_CACHE only.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
