package com.camera.function.main.hdr;

/**
 * Thrown by HDRProcessor. Code 1 means the input cannot be merged (no images, or images of
 * different sizes).
 */
public class HDRProcessorException extends Exception {
    public static final int INVALID_INPUT = 1;

    private final int code;

    public HDRProcessorException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
