package com.camera.function.main.feedback;

/**
 * One line of the feedback chat: the user's message (type 0, fromUser) or a reply from the server.
 */
public class ChatMessage {
    /** Shown time, "yyyy-MM-dd HH:mm:ss". */
    public String time;
    public String content;
    public int type;
    public boolean fromUser;
    /** Server time of a reply in milliseconds; the newest one is sent back to ask only for later replies. */
    public long timestamp;
}
