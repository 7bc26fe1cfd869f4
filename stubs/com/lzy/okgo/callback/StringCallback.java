package com.lzy.okgo.callback;

import com.lzy.okgo.request.base.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for OkGo's text callback (see com.lzy.okgo.OkGo): answers the body as a UTF-8 String.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String convertResponse(InputStream body, long contentLength, Request<String, ?> request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(body, out, contentLength, request);
        return out.toString("UTF-8");
    }
}
