package app.client.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

/**
 * Sends the client's GET requests through OkGo, tagged with the calling context.
 */
public class RequestManager {
    public static RequestManager instance;

    public void request(Context context, String url, StringCallback callback) {
        OkGo.<String>get(url).tag(context).execute(callback);
    }
}
