package com.solrafen.snappii.gcm.messages;

import android.content.Context;

import java.util.Map;

/**
 * Handles one kind of push; map is the push's data.
 */
public interface PushMessage {
    void process(Context context, Map<String, String> map);
}
