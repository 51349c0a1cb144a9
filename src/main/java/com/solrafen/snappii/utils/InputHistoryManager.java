/*
 * Keeps up to 10 recent trimmed entries per control id as one newline-joined string in the
 * "inputHistory" preferences and sets them as the field's drop-down suggestions.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import com.solrafen.snappii.ui.view.SEditTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The last entries typed into a control's field, newest first, kept in the "inputHistory"
 * preferences and offered as the field's suggestions.
 */
public class InputHistoryManager {

    private static final int MAX_SIZE = 10;

    public static void setInputHistory(String controlId, SEditTextView view) {
        view.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line,
                load(view.getContext(), controlId)));
    }

    public static void addInputHistory(String controlId, SEditTextView view) {
        String text = view.getText().toString().trim();
        // Blank input is never stored.
        if (text.isEmpty()) {
            return;
        }
        List<String> history = load(view.getContext(), controlId);
        // A repeat moves to the front: with [a, b, c], adding b gives [b, a, c].
        history.remove(text);
        history.add(0, text);
        if (history.size() > MAX_SIZE) {
            // An eleventh entry drops the oldest.
            history = history.subList(0, MAX_SIZE);
        }
        getPreferences(view.getContext()).edit().putString(controlId, String.join("\n", history)).apply();
        // The adapter is rebuilt so the new list shows at once.
        setInputHistory(controlId, view);
    }

    private static List<String> load(Context context, String controlId) {
        String saved = getPreferences(context).getString(controlId, "");
        // Split and copied into an ArrayList so callers can insert and remove.
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("inputHistory", Context.MODE_PRIVATE);
    }
}
