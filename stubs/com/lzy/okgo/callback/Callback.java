package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo). convertResponse runs on the worker thread; onSuccess,
 * onError and downloadProgress run on the main thread.
 */
public abstract class Callback<T> {

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Reads the body (contentLength is -1 when the server does not say) into this callback's result. */
    public abstract T convertResponse(InputStream body, long contentLength, Request<T, ?> request) throws IOException;

    /** Copies the body to out, reporting the progress on the main thread (at most every 100 ms, and at the end). */
    public void copy(InputStream in, OutputStream out, long contentLength, Request<T, ?> request) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (request.cancelled) {
                throw new IOException("Canceled");
            }
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (now - lastReport >= 100) {
                lastReport = now;
                report(current, contentLength, request);
            }
        }
        report(current, contentLength < 0 ? current : contentLength, request);
    }

    private void report(long current, long total, Request<T, ?> request) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        request.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
