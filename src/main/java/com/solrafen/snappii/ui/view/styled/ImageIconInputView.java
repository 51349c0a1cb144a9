package com.solrafen.snappii.ui.view.styled;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.ui.view.SBaseView;
import com.solrafen.snappii.values.SFileValue;

/**
 * A file input shown as an icon: the empty icon of its kind until it has a file, then the file's
 * image, with the value's text below. The value is never null: an empty file at first.
 */
public abstract class ImageIconInputView extends SBaseView<SFileValue> {
    private final ImageView icon;
    private final TextView text;
    private SFileValue value = new SFileValue(null);

    protected ImageIconInputView(Context context, Control control) {
        super(context, control);
        addTitle(control);
        icon = new ImageView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        addView(text);
    }

    /** Shows the value, or the empty icon; subclasses call it once their own fields are set. */
    protected void showValue() {
        if (value.isEmpty() || value.getPath() == null) {
            icon.setImageResource(getEmptyDrawableRes());
        } else {
            Glide.with(getContext()).load(value.getPath()).into(icon);
        }
        text.setText(value.toString());
    }

    @DrawableRes
    public abstract int getEmptyDrawableRes();

    @Override
    public SFileValue getValue() {
        return value;
    }

    @Override
    public void setValue(SFileValue value) {
        this.value = value != null ? value : new SFileValue(null);
        showValue();
    }
}
