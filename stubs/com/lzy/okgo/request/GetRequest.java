// Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): builds the OkHttp request from the
// common and own headers and query parameters, and runs it.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    public final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Call newCall() {
        OkGo okGo = OkGo.getInstance();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (HttpParams p : new HttpParams[]{okGo.getCommonParams(), params}) {
            for (Map.Entry<String, String> e : p.urlParamsMap.entrySet()) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        for (HttpHeaders h : new HttpHeaders[]{okGo.getCommonHeaders(), headers}) {
            for (Map.Entry<String, String> e : h.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        }
        return okGo.getOkHttpClient().newCall(builder.build());
    }

    /** Runs the request in the background; the callback is called on the main thread. */
    public void execute(final StringCallback callback) {
        enqueue(newCall(), OkGo.getInstance().getRetryCount(), callback);
    }

    private void enqueue(Call call, final int retriesLeft, final StringCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(call.clone(), retriesLeft - 1, callback);
                } else {
                    deliver(callback, new Response<String>(null, e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        deliver(callback, new Response<String>(null, new HttpException(raw.code(), raw.message())));
                    } else {
                        deliver(callback, new Response<>(raw.body().string(), null));
                    }
                } catch (IOException e) {
                    deliver(callback, new Response<String>(null, e));
                } finally {
                    raw.close();
                }
            }
        });
    }

    /**
     * Only onSuccess or onError is called here; OkGo's own callbacks also get onStart before the
     * request and onFinish after either result.
     */
    private static void deliver(final StringCallback callback, final Response<String> response) {
        OkGo.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
