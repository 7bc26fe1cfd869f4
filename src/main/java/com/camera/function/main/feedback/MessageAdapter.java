/*
 * List adapter for the feedback chat that picks the user or reply row layout for each message. It
 * fills in the time and content from the ChatMessage at that position. It declares two view types,
 * so recycled rows always come back with the matching layout.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.camera.one.hw.camera.R;

import java.util.List;

/**
 * The feedback chat list: the user's messages and the replies, each with its time.
 */
public class MessageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The list is kept as given; changes to it only show after the adapter is told the data
     * changed.
     */
    private final List<ChatMessage> messages;

    public MessageAdapter(Context context, List<ChatMessage> messages) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns, 0 and 1, or row recycling
        // breaks.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the user layout and 1 the reply layout, matching the choice in getView.
        return messages.get(position).fromUser ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);
        // A recycled convertView is reused without checking its layout; this relies on the view
        // types above so user rows never get reply rows.
        if (convertView == null) {
            convertView = inflater.inflate(message.fromUser ? R.layout.feedback_item_user : R.layout.feedback_item_reply, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.feedback_tv_time)).setText(message.time);
        ((TextView) convertView.findViewById(R.id.feedback_tv_content)).setText(message.content);
        return convertView;
    }
}
