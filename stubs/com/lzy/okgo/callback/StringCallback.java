// Stand-in for OkGo's string callback (see com.lzy.okgo.OkGo): the body is read as a string.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        if (response.getException() != null) response.getException().printStackTrace();
    }
}
