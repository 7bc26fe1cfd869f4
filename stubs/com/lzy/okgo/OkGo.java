package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OkGo HTTP library (com.lzy.okgo, not served): GET requests over java.net.HttpURLConnection on a
 * worker thread, results on the main thread, and cancelling the running requests by their tag.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final List<Request> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Stops every running request whose tag equals the given one; a stopped request reports nothing. */
    public void cancelTag(Object tag) {
        synchronized (running) {
            for (Request request : new ArrayList<>(running)) {
                if (tag != null && tag.equals(request.tag)) {
                    request.cancel();
                    running.remove(request);
                }
            }
        }
    }

    public void add(Request request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public void remove(Request request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}
