/*
 * Builds an OkGo GET for the URL and tags it with the context. It adds each entry of the header
 * map, then runs the request with the caller's callback.
 */
package core.app.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.Map;

/**
 * Sends GET requests with extra headers through OkGo, tagged with the calling context.
 */
public class HttpHelper {
    public static HttpHelper sInstance;

    public void request(Context context, String url, Map<String, String> headers, StringCallback callback) {
        GetRequest<String> request = OkGo.<String>get(url).tag(context);
        // The map must not be null; an empty map sends the request with no extra headers.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.headers(header.getKey(), header.getValue());
        }
        request.execute(callback);
    }
}
