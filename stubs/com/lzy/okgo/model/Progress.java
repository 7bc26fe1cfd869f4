package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's progress (see com.lzy.okgo.OkGo): bytes received so far and the body's size.
 */
public class Progress {
    public long currentSize;
    public long totalSize;
}
