package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for OkGo's request base (see com.lzy.okgo.OkGo): execute(callback) fetches the url on a worker thread,
 * lets the callback read the body there, and hands the result to onSuccess or onError on the main thread.
 */
public class Request<T, R extends Request> {
    public final String url;
    public Object tag;
    public volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public void execute(final Callback<T> callback) {
        OkGo.getInstance().add(this);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = new Response<>();
                try {
                    // This stub fetches the url through java.net.HttpURLConnection on a new daemon
                    // thread for each request, unlike the OkGo library, which sends its requests
                    // through an OkHttp client.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    InputStream in = connection.getInputStream();
                    try {
                        response.body = callback.convertResponse(in, connection.getContentLength(), Request.this);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    response.exception = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                OkGo.getInstance().remove(Request.this);
                post(new Runnable() {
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
        }, "okgo-request");
        worker.setDaemon(true);
        worker.start();
    }

    /** Runs the task on the main thread unless the request was cancelled in the meantime. */
    public void post(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    task.run();
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
