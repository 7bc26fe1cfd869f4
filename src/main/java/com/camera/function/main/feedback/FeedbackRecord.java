package com.camera.function.main.feedback;

/**
 * The feedback the user submits, with the device details that go with it.
 */
public class FeedbackRecord {
    public String uid;
    public String content;
    public String email;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    /** The picked image, JPEG in Base64. */
    public String image;
    /** The picked image's file name. */
    public String screenshot;
    public String productName;
    public String productVersion;
    public String productVersionCode;
}
