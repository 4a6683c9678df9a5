/*
 * Application-level lifecycle delegate. onCreate stores the Application, configures the OkGo HTTP
 * client, then initializes DeviceUtil and installs a new AppConfig singleton; the other callbacks
 * mostly log. initOkGo needs mApplication, so the assignment must come first, and it reads
 * DeviceInfo.sInstance, which must already be set when onCreate runs. onTerminate clears the
 * stored Application.
 */
package com.privavel.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.widget.Toast;

import com.app.lifecycle.AppLifecycleDelegate;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.privavel.common.device.DeviceInfo;
import com.privavel.util.DeviceUtil;
import com.privavel.util.Logger;

import core.app.config.data.AppConfig;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class CommAppDelegate implements AppLifecycleDelegate {

    public Logger logger = Logger.getInstance();
    public Application mApplication;

    public CommAppDelegate(Context context) {
        logger.info("CommAppDelegate");
    }

    @Override
    public void attachBaseContext(Context context) {
        logger.info("attachBaseContext");
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public static void initImageLoader(Context context) {
    }

    @Override
    public void onCreate(Application application) {
        this.mApplication = application;
        logger.info("onCreate");
        initOkGo();
        DeviceUtil.init(this.mApplication);
        AppConfig.sInstance = new AppConfig(application);
    }

    @Override
    public void onTerminate(Application application) {
        mApplication = null;
        logger.info("onTerminate");
    }

    @Override
    public void onLowMemory(Application application) {
        logger.info("onLowMemory");
        // Besides logging, a short toast is shown on low memory.
        Toast.makeText(application, "onLowMemory", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        logger.info("onTrimMemory:" + level);
        // Each known trim level only logs its name; any other level falls to default and is
        // ignored.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            logger.info("TRIM_MEMORY_BACKGROUND");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
            logger.info("TRIM_MEMORY_COMPLETE");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            logger.info("TRIM_MEMORY_MODERATE");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            logger.info("TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            logger.info("TRIM_MEMORY_RUNNING_LOW");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            logger.info("TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
            logger.info("TRIM_MEMORY_UI_HIDDEN");
                break;
            default:
                break;
        }
    }

    private class SafeTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                for (X509Certificate certificate : chain) {
                    certificate.checkValidity(); //检查证书是否过期
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true; //接受所有主机名
        }
    }

    private void initOkGo() {
        ActivityManager activityManager = (ActivityManager)mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        // Both values are in megabytes, and the header joins them with a dot, so 256 and 512 give
        // "256.512".
        int memoryClass = activityManager.getMemoryClass();
        int largeMemoryClass = activityManager.getLargeMemoryClass();
        String mem = memoryClass+"."+largeMemoryClass;
        logger.info("mem:"+mem);
        HttpHeaders headers = new HttpHeaders();
        headers.put("mem", mem);
        // Read from DeviceInfo.sInstance, which must be set before onCreate or this dereference
        // fails.
        headers.put("mac", DeviceInfo.sInstance.mac);
        headers.put("model", DeviceInfo.sInstance.model);
        headers.put(HttpHeaders.HEAD_KEY_ACCEPT, "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3");
        headers.put(HttpHeaders.HEAD_KEY_USER_AGENT, "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        headers.put(HttpHeaders.HEAD_KEY_CONTENT_TYPE, "application/json;charset=UTF-8");
        // An empty parameter set, still registered below as the common parameters.
        HttpParams params = new HttpParams();

        //定制OkHttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        // Each of the read, write and connect timeouts is 30000 ms, that is 30 seconds.
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        //cookie 仅保存在内存中
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        HttpsUtils.getSslSocketFactory(new SafeTrustManager());
        //使用系统默认的证书校验

        OkGo.getInstance().init(mApplication)                           //必须调用初始化
              .setOkHttpClient(builder.build())
              .setCacheMode(CacheMode.NO_CACHE)                //全局统一缓存模式
              .setCacheTime(-1)   //全局统一缓存时间，永不过期
              .setRetryCount(1)    //全局统一超时重连次数
              .addCommonHeaders(headers)                      //全局公共头
              .addCommonParams(params);                       //全局公共参数
    }
}
