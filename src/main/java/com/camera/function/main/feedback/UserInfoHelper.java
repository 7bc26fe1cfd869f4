/*
 * Gives each install a random feedback id, created once and kept in the "cache" preferences. It
 * also converts chat messages to and from JSON. parseHistory and toJsonArray use the same five
 * keys, so a list written by toJsonArray reads back the same, except that null strings come back
 * as "". parseReplies turns server items into reply messages sorted newest first.
 */
package com.camera.function.main.feedback;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The user's feedback id and the JSON forms of the chat: the history file's and the server's replies.
 */
public class UserInfoHelper {
    /** This install's id, made once and kept in the feedback prefs "cache". */
    public static synchronized String getUid() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = CameraApplication.getInstance().getSharedPreferences("cache", 0);
        String uid = prefs.getString("uid", null);
        // The first call stores a fresh UUID; synchronized stops two threads in this process from
        // making two different ids at once.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** The history file's messages: [{time, content, type, from_user, timestamp}], newest first. */
    public static List<ChatMessage> parseHistory(String json) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        try {
            // Bad JSON ends parsing early, keeping the messages read before the error; input that
            // does not parse at all gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                // Missing keys become defaults: "" for strings, 0 for numbers and false for
                // from_user.
                message.time = item.optString("time");
                message.content = item.optString("content");
                message.type = item.optInt("type");
                message.fromUser = item.optBoolean("from_user");
                message.timestamp = item.optLong("timestamp");
                list.add(message);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /** The server's replies: [{content, time (ms)}], returned newest first. */
    public static List<ChatMessage> parseReplies(String json) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        // Formats in the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                message.content = item.optString("content");
                message.timestamp = item.optLong("time");
                // Example: a time of 0 shows as the epoch moment in the local time zone.
                message.time = format.format(new Date(message.timestamp));
                // Replies are type 1 and keep the default fromUser false, so MessageAdapter shows
                // them with the reply layout.
                message.type = 1;
                list.add(message);
            }
        } catch (JSONException e) {
        }
        Collections.sort(list, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage a, ChatMessage b) {
                // Comparing b to a sorts by timestamp descending, newest first.
                return Long.compare(b.timestamp, a.timestamp);
            }
        });
        return list;
    }

    public static JSONArray toJsonArray(List<ChatMessage> messages) {
        JSONArray array = new JSONArray();
        for (ChatMessage message : messages) {
            try {
                JSONObject item = new JSONObject();
                // JSONObject.put with a null value removes the key, so a null time or content
                // reads back as "" through parseHistory.
                item.put("time", message.time);
                item.put("content", message.content);
                item.put("type", message.type);
                item.put("from_user", message.fromUser);
                item.put("timestamp", message.timestamp);
                array.put(item);
            } catch (JSONException e) {
            }
        }
        return array;
    }
}
